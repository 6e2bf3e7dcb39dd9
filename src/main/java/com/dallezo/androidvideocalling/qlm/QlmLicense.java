/*
 * Activates and checks a licence key for this app against a remote service whose XML replies must
 * carry a valid XML signature. checkLicense runs getServiceResponse on a worker thread to post the
 * key, device id and product fields, then processResponseforActivation parses the reply and checks
 * its signature with an RSA key read from an app asset. Only elements the signature covers are
 * read into the shared singleton's fields, and IsLicenseValid then decides validity from them. The
 * outcome goes through a main-looper Handler that saves or clears the stored key in
 * SharedPreferences before notifying registered listeners. checkSignature must fill the
 * signed-node list before isCoveredBy filters the reply's elements.
 */
package com.dallezo.androidvideocalling.qlm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.xml.security.Init;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureInput;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Singleton holding the last licence data read from a signed reply. The lint suppression covers
 * the SimpleDateFormat instances built below without an explicit locale.
 */
@SuppressLint("SimpleDateFormat")
public class QlmLicense {

    public static final Logger LOG = LoggerFactory.getLogger(QlmLicense.class);

    /**
     * Created lazily by getInstance; LoadLicense also works on this same object, so every path
     * writes the same fields.
     */
    public static QlmLicense instance;

    public static final String ALGORITHM = "RSA";
    public static final String RSA_ALGORITHM = "RSA/None/OAEPWithSHA1AndMGF1Padding";
    public static final String PREFS_ACTIVATION_KEY = "activationKey";
    /**
     * A leading byte order mark survives as one char once the reply is a Java string;
     * removeUTF8BOM strips it so the parser sees the XML declaration first.
     */
    public static final String UTF8_BOM = "\uFEFF";
    public static final String CHAR_ENCODING = "UTF-8";
    private static final String XMLDSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

    static {
        // The Apache XML Security library must be initialised once before any XMLSignature is
        // built in checkSignature; a static block does it when the class loads.
        Init.init();
    }

    /**
     * Base64 text of the RSA modulus and exponent, filled by Open_PKey_Values and decoded in
     * checkSignature only while rsaPubKey is still null.
     */
    public String modulusKey;
    public String exponentKey;
    /**
     * Starts as the value stored in preferences (empty when none) and is replaced only through
     * saveActivationKey.
     */
    public String activationKey;
    /**
     * Set from the signed reply and compared, ignoring case, with the device id in IsLicenseValid.
     */
    public String computerID;

    public final String SERVER_URL = "http://license.example/Qlm/QlmService.asmx/ValidateLicenseHttp";

    /**
     * Cached key spec: null until the first checkSignature call builds it, then reused so the
     * asset is read only once.
     */
    public RSAPublicKeySpec rsaPubKey = null;

    public SharedPreferences _prefs;
    /**
     * Holds the reply's error text, set by setActivationResult whether or not the key proved
     * valid.
     */
    public String result;
    /**
     * Bit mask made of ELicenseStatus values, copied from the reply's status element.
     */
    public int status;
    public QlmProduct product;
    public QlmCustomer customer;
    public String features;
    public int duration;
    public Date expiryDate;
    public String computerKey;
    /**
     * Stays -1 until IsLicenseValid handles a demo key; the "expires in" message embeds this
     * value.
     */
    public long remainingDays = -1;

    /**
     * Qlm license status
     */
    public enum ELicenseStatus {
        /**
         * Each value is a single bit, so one status int can carry several at once; 0x44 means a
         * demo key that has also expired. IsTrue tests the bits.
         */
        EKeyPermanent(0x02),
        EKeyDemo(0x04),
        EKeyInvalid(0x08),
        EKeyProductInvalid(0x10),
        EKeyVersionInvalid(0x20),
        EKeyExpired(0x40),
        EKeyTampered(0x80),
        EKeyMachineInvalid(0x100),
        EKeyNeedsActivation(0x200),
        EKeyExceededAllowedInstances(0x400);

        public int keyValue;
        ELicenseStatus(int keyValue) {
            this.keyValue = keyValue;
        }
    }

    /**
     * Last outcome shown to listeners; written by the handler on the main thread, by the shortcut
     * in checkLicense, or by LoadLicense on a failed signature.
     */
    public QlmResult qlmResult;

    /**
     * When true, checkLicense reports a valid result at once, with no network call and nothing
     * stored.
     */
    public static boolean VALIDATE_WITHOUT_QML_LICENSE = false;

    public interface Listener {
        void onQlmResultChanged(QlmResult qlmResult);
    }
    /**
     * Plain list with no thread guard; listeners are called in registration order, and one added
     * twice is called twice.
     */
    public List<Listener> listeners = new ArrayList<>();

    public void registerListener(Listener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Bound to the main looper, so the worker thread's result is applied and listeners are called
     * on the UI thread whichever thread ran the request.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            qlmResult = (QlmResult) msg.obj;

            // Save the license key if activation succeeded, save an empty key if the license was reported invalid.
            if (qlmResult.valid) {
                saveActivationKey(qlmResult.activationKey);
            } else if (qlmResult.exception == null) {
                saveActivationKey("");
            }

            // Runs after the save so listeners that call getActivationKey already see the new or
            // cleared key.
            notifyQlmResultChanged();
            return true;
        }
    });

    /**
     * Inner class used for every key-loading and signature failure; processResponseforActivation
     * rethrows it rather than folding it into the result text.
     */
    public class QlmPrivateKeyException extends Exception
    {
        public static final long serialVersionUID = 1L;

        public QlmPrivateKeyException(String errorMessage)
        {
            super(errorMessage);
        }
    }

    public QlmLicense() {
        // Needs the application context to exist already, since the stored key is read at
        // construction.
        _prefs = PreferenceManager.getDefaultSharedPreferences(VideoCallingApp.getContext());
        activationKey = _prefs.getString(PREFS_ACTIVATION_KEY, "");
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized QlmLicense getInstance() {
        if (instance == null) {
            instance = new QlmLicense();
        }
        return instance;
    }

    //This function will load the license activation details from the xml after verifying its signature.
    public static QlmLicense LoadLicense(String strLicenseXML, String computerKey) throws QlmPrivateKeyException {
        // verifySignature only checks the signature value; processResponseforActivation parses the
        // text again, checks it again and also gathers the signed nodes. On success the licence
        // data sit in this singleton's fields, and on failure the status becomes EKeyInvalid with
        // a fresh qlmResult that carries the message.
        QlmLicense license = QlmLicense.getInstance();
        boolean isSigned = license.verifySignature(strLicenseXML);
        if (isSigned) {
            license.processResponseforActivation(strLicenseXML, computerKey);
        } else {
            license.setStatus(ELicenseStatus.EKeyInvalid.keyValue);
            license.qlmResult = new QlmResult();
            license.qlmResult.result = "Failed to validate the signature of the license file.";
        }
        return license;
    }

    /**
     * Activate the license file with the license key.
     * @param licenseKey
     */
    public void checkLicense(final String licenseKey) {
        if (VALIDATE_WITHOUT_QML_LICENSE) {
            qlmResult = new QlmResult();
            qlmResult.valid = true;
            notifyQlmResultChanged();
            return;
        }

        // The OkHttp call blocks, and Android forbids network access on the main thread, so the
        // request runs on a new thread and reports back through handler.
        new Thread() {
            QlmResult result = null;
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    // A system property can replace the service URL. The device id is sent as the
                    // pc id and later compared with the signed computerID. The computer key is
                    // null, so no is_pckey field is sent, and product id "6" with version 1.0 is
                    // fixed here.
                    result = activateLicense(System.getProperty("qlm.serverUrl", SERVER_URL), licenseKey, Utils.getDeviceId(VideoCallingApp.getApplication()), null,
                            "6", "1", "0");
                } catch (Exception e) {
                    LOG.warn("checkLicense(), activate license failed: " + e);
                    result = new QlmResult();
                    result.valid = false;
                    result.exception = e;
                    // SocketTimeoutException is a subclass of IOException, so it must be tested
                    // first or a timeout would get the network-down message.
                    if (e instanceof SocketTimeoutException) {
                        result.result = VideoCallingApp.getContext().getString(R.string.request_timeout_message);
                    } else if (e instanceof IOException) {
                        result.result = VideoCallingApp.getContext().getString(R.string.network_down_message);
                    } else {
                        result.result = e.getMessage();
                    }
                }

                LOG.debug("checkLicense(), qlmResult=" + result);
                // A reply that was invalid or never arrived has no key, so the key that was tried
                // is passed on for the listeners to see; the handler still saves only valid
                // results.
                if (result.activationKey == null) {
                    result.activationKey = licenseKey;
                }

                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void notifyQlmResultChanged() {
        // Looping by index instead of with an iterator keeps a listener that registers or
        // unregisters during its callback from causing a ConcurrentModificationException.
        for (int i = 0; i < listeners.size(); ++i) {
            listeners.get(i).onQlmResultChanged(qlmResult);
        }
    }

    //Calls the web-service and fetches the XML string returned from the service.
    private QlmResult activateLicense(String serviceUrl, String activationKey, String computerName, String computerKey,
            String productID, String productMajorversion, String productMinorversion)
            throws IOException, QlmPrivateKeyException {
        // Both the request and the processing block the calling thread; IOException and signature
        // errors propagate to checkLicense's catch.
        String xmlResult = getServiceResponse(serviceUrl, activationKey, computerName, computerKey, productID,
                productMajorversion, productMinorversion);
        // The device id goes on as computerName so IsLicenseValid can match it against the
        // computerID in the reply.
        return processResponseforActivation(xmlResult, computerName);
    }

    //Gets the activation from the web-service with additional parameters
    private String getServiceResponse(String serviceUrl, String activationKey, String computerName, String computerKey, String productID,
            String productMajorversion, String productMinorversion) throws IOException {
        // Sent as a multipart form POST; the field names are the ones the service reads.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("is_avkey", activationKey)
                .addFormDataPart("is_pcid", computerName)
                .addFormDataPart("is_productid", productID)
                .addFormDataPart("is_majorversion", productMajorversion)
                .addFormDataPart("is_minorversion", productMinorversion);
        // checkLicense always passes null here, so this field appears only when another caller
        // supplies a computer key.
        if (!isNullOrEmpty(computerKey)) {
            bodyBuilder.addFormDataPart("is_pckey", computerKey);
        }
        Request request = new Request.Builder()
                .url(serviceUrl)
                .post(bodyBuilder.build()).build();

        // A new client is built per request. The body is read whole whatever the HTTP status code,
        // so an error page fails later in LoadDocument or in the signature check.
        OkHttpClient client = new OkHttpClient.Builder().build();
        return client.newCall(request).execute().body().string();
    }

    //This input XML activation details will be processed and returned as a QlmResult object.
    private QlmResult processResponseforActivation(String response, String computerName) throws QlmPrivateKeyException {
        // Starts invalid and becomes valid only in the two success branches below; with no covered
        // root element it comes back invalid with a null message.
        QlmResult res = new QlmResult();
        res.valid = false;
        Document document = null;

        // LoadDocument returns null rather than throwing on bad XML, so null is turned into the
        // same exception as a bad signature.
        document = LoadDocument(response);
        // checkSignature fills this list with the nodes the signature's references point to;
        // isCoveredBy then skips any root element outside them, so an element added beside the
        // signed one is never read.
        List<Node> signedNodes = new ArrayList<>();
        if (document == null || !checkSignature(document, signedNodes)) {
            throw new QlmPrivateKeyException("Failed to validate signature.");
        }

        //Read the root element
        NodeList nl = document.getElementsByTagName("QuickLicenseManager");
        // Every covered root element is processed; if there are several, later ones overwrite the
        // fields and the result of earlier ones.
        for(int i = 0; i<nl.getLength() ; i++)
        {
            Node nNode = nl.item(i);
            if (!isCoveredBy(nNode, signedNodes)) {
                continue;
            }
            Element eElement = (Element)nNode;
            try {
                {
                    //Read the Status of the Activation Key.
                    int nStatus = getXmlIntAttribute(eElement, "status");
                    // The status is stored on the instance before anything else, because
                    // IsLicenseValid reads it back through getStatus.
                    setStatus(nStatus);
                    res.status = nStatus;
                    //Read the expiry date of the Activation Key.
                    String strExpDate = getXmlStringAttribute(eElement, "expiryDate");
                    // An empty expiry is skipped, and a parse failure is only logged; in both
                    // cases the instance keeps whatever expiry it held before.
                    if (strExpDate.length() > 0) {
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm");
                            Date expDate = formatter.parse(strExpDate);
                            // Must be set before IsLicenseValid below, which reads the expiry date
                            // back from the instance.
                            setExpiryDate(expDate);
                            res.expiryDate = expDate;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //Read the activation result message
                    String activationResult = getXmlStringAttribute(eElement, "error");
                    setActivationResult(activationResult);
                    // The detail fields are read only when none of the invalid, product, version,
                    // machine or tampered bits is set; otherwise the server's error text becomes
                    // the result.
                    if (IsKeyValid(nStatus)) {
                        //Read the Features available for the Activation Key
                        String features = getXmlStringAttribute(eElement, "features");
                        setFeatures(features);
                        //Read the Duration time for the Activation Key
                        int duration = getXmlIntAttribute(eElement, "duration");
                        setDuration(duration);
                        //Read the Activation key string from the XML
                        String strActivationKey = getXmlStringAttribute(eElement, "activationKey");
                        res.activationKey = strActivationKey;
                        //Read the Computer Key from the Xml value
                        String computerKey = getXmlStringAttribute(eElement, "pckey");
                        setComputerKey(computerKey);
                        //Read the ComputerID from the Xml value
                        String wsComputerID = getXmlStringAttribute(eElement, "computerID");
                        // Must be set before IsLicenseValid, which compares this value with
                        // computerName.
                        setComputerID(wsComputerID);
                        //Read Customer details from the Activation Key
                        QlmCustomer qlmCustomer = new QlmCustomer();
                        String userCompany = getXmlStringAttribute(eElement, "userCompany");
                        qlmCustomer.setUserCompany(userCompany);
                        String userFullName = getXmlStringAttribute(eElement, "userFullName");
                        qlmCustomer.setUserFullName(userFullName);
                        String userEmail = getXmlStringAttribute(eElement, "userEmail");
                        qlmCustomer.setUserEmail(userEmail);
                        setCustomer(qlmCustomer);
                        // Retrieve the product info
                        QlmProduct qlmProduct = new QlmProduct();
                        int productID = getXmlIntAttribute(eElement, "productID");
                        qlmProduct.setProductID(productID);
                        String productName = getXmlStringAttribute(eElement, "productName");
                        qlmProduct.setProductName(productName);
                        int majorVersion = getXmlIntAttribute(eElement, "majorVersion");
                        qlmProduct.setMajorVersion(majorVersion);
                        int minorVersion = getXmlIntAttribute(eElement, "minorVersion");
                        qlmProduct.setMinorVersion(minorVersion);
                        setProduct(qlmProduct);

                        // A permanent key is accepted here without date or computer checks; any
                        // other key goes to IsLicenseValid, which for demo keys also computes
                        // remainingDays.
                        if (IsTrue(nStatus, ELicenseStatus.EKeyPermanent.keyValue)) {
                            res.result = "Your license was successfully activated.";
                            res.valid = true;
                        } else if (IsLicenseValid(computerName)) {
                            res.result = "Your license expires in " + remainingDays + " days.";
                            res.valid = true;
                        } else {
                            res.valid = false;
                            res.result = "Your license key expired.";
                        }

                        // Only a valid reply is kept, as the full signed XML under its own
                        // preference key; apply writes asynchronously.
                        if (res.valid) {
                            SharedPreferences.Editor editor = _prefs.edit();
                            editor.putString("QlmLicense", response);
                            editor.apply();
                        }
                    } else {
                        res.result = activationResult;
                    }
                }
            } catch (QlmPrivateKeyException e) {
                throw e;
            } catch (Exception e) {
                res.result = "Error processing activation result: " + e.getMessage();
            }
        }
        return res;
    }

    /**
     * Removes the UTF8 BOM (Byte Order Mark) from the start of the input string.
     * @param input - string which may start with a Byte Order Mark.
     */
    public static String removeUTF8BOM(String input) {
        // Removes at most one leading mark; a null input throws.
        String result = input;
        if(result.startsWith(UTF8_BOM)) {
            result = result.substring(1);
        }
        return result;
    }

    /**
     * Retrieves the Public Key from the config file and validates the signature of the XML response
     * received from the server.
     * @param xmlResult XML result with a signature that needs to be verified.
     * @return true if the signature is valid, false otherwise.
     * @throws QlmPrivateKeyException
     */
    public boolean verifySignature(String xmlResult) throws QlmPrivateKeyException {
        Document xmlDoc;
        try {
            // An empty reply is rejected before parsing; a null one fails on length() and is
            // wrapped by the catch below with the exception's message.
            if(xmlResult.length() == 0) {
                throw new QlmPrivateKeyException("XML fragment is empty!");
            }
            xmlDoc = LoadDocument(xmlResult);
        } catch (Exception e) {
            throw new QlmPrivateKeyException(e.getMessage());
        }
        if(xmlDoc == null) {
            throw new QlmPrivateKeyException("Failed to load xml fragment document!");
        }
        // Passing null as the list checks the signature value only and gathers no signed nodes.
        return checkSignature(xmlDoc, null);
    }

    private boolean checkSignature(Document xmlDoc, List<Node> signedNodes) throws QlmPrivateKeyException {
        try {
            // Lazy load: Open_PKey_Values fills the two Base64 fields, and the spec built from
            // them is cached in rsaPubKey.
            if(rsaPubKey == null)
            {
                Open_PKey_Values();
                byte[] rsa_N = Base64.decode(modulusKey, Base64.DEFAULT);
                byte[] rsa_e = Base64.decode(exponentKey, Base64.DEFAULT);
                // Signum 1 reads the bytes as an unsigned magnitude; without it, bytes 0x80 0x01
                // would give -32767 instead of 32769, and a modulus with its top bit set would
                // turn negative.
                BigInteger modulus = new BigInteger(1, rsa_N);
                BigInteger exponent = new BigInteger(1, rsa_e);
                rsaPubKey = new RSAPublicKeySpec(modulus, exponent);
            }

            KeyFactory fact = KeyFactory.getInstance(ALGORITHM);
            PublicKey pubKey = fact.generatePublic(rsaPubKey);

            // Searched by namespace, which works only because LoadDocument parses namespace-aware;
            // only the first Signature element found is checked.
            NodeList nl = xmlDoc.getElementsByTagNameNS(XMLDSIG_NS, "Signature");
            if (nl.getLength() == 0) {
                throw new QlmPrivateKeyException("Signature NOT found!");
            }

            Element sigElement = (Element)nl.item(0);

            XMLSignature signature = new XMLSignature(sigElement, "");

            if(pubKey != null)   {
                // checkSignatureValue checks each reference digest as well as the RSA signature
                // over SignedInfo.
                boolean valid = signature.checkSignatureValue(pubKey);
                if (valid && signedNodes != null) {
                    // For each reference, the node it resolved to before transforms is kept; a
                    // reference with URI "" resolves to the document node, which then covers every
                    // element.
                    SignedInfo signedInfo = signature.getSignedInfo();
                    for (int i = 0; i < signedInfo.getLength(); i++) {
                        XMLSignatureInput input = signedInfo.item(i).getContentsBeforeTransformation();
                        if (input != null && input.getSubNode() != null) {
                            signedNodes.add(input.getSubNode());
                        }
                    }
                }
                return valid;
            } else	{
                throw new QlmPrivateKeyException("Did not find Public Key");
            }

        } catch (Exception e) {
            throw new QlmPrivateKeyException(e.getMessage());
        }
    }

    /**
     * Checks whether the activation key is valid based on the xml result.
     * Returns true if the key is valid for the current computer, false otherwise.
     * @param computerID
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws QlmPrivateKeyException
     * @throws Exception
     * @throws ParseException
     */
    public Boolean IsLicenseValid(String computerID) throws IllegalBlockSizeException, UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, BadPaddingException, QlmPrivateKeyException, Exception, ParseException {
        boolean valid = false;
        int status = this.getStatus();
        Date expDate = this.getExpiryDate();
        // Both checks are required: none of the invalid bits set, and the signed computerID equal
        // to the given id ignoring case. A null signed computerID yields false.
        if(IsKeyValid(status) && computerID.equalsIgnoreCase(this.computerID))
        {
            if(IsTrue(status, ELicenseStatus.EKeyDemo.keyValue))
            {
                //Demo Key  - Check the days left.
                Date currentDate = Calendar.getInstance().getTime();
                DateTime dt1 = new DateTime(currentDate);
                DateTime dt2 = new DateTime(expDate);
                // Days.daysBetween counts whole days; this value survives only when the expiry has
                // passed, since a positive difference recomputes it below from milliseconds.
                remainingDays = Days.daysBetween(dt1, dt2).getDays();
                long diff = expDate.getTime() - currentDate.getTime();  // in milli seconds
                if(diff > 0)
                {
                    // Whole hours are split into days, and any leftover hour adds a day: 50 hours
                    // gives 2 days plus 2 hours, so 3. Under one hour left gives 0 days with no
                    // remainder, and the key counts as expired.
                    long diffHours = diff/(60*60*1000);
                    remainingDays = (diffHours/24); // days
                    float haldFday = diffHours%24;
                    if( haldFday >= 1){remainingDays +=1;} // count a partial day as a whole day
                }
                // A demo key needs at least one counted day to be valid.
                if(remainingDays > 0)
                {
                    valid = true;
                }
            }
            else if(IsTrue(status, ELicenseStatus.EKeyPermanent.keyValue))
            {
                //Permanent Key - No expiry date
                if(computerID.equalsIgnoreCase(this.computerID))
                {
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * Verifies the local network connection.
     * @return true if the device has network connectivity, false otherwise.
     */
    public Boolean CheckConnections() {
        // Only the local network is checked; no request is made to the licence server.
        Boolean isOnline = CheckLocalNetConnectivity();
        if(false == isOnline)
        {
            return false;
        }
        return true;
    }

    public QlmResult getResult() {
        return qlmResult;
    }

    public void setActivationResult(String result) {
        this.result = result;
    }

    /**
     * Returns the QLM license status
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getComputerKey() {
        return computerKey;
    }

    public void setComputerKey(String computerkey) {
        this.computerKey = computerkey;
    }

    public void setComputerID(String computerID) {
        this.computerID = computerID;
    }

    /**
     * Saves the activation key for the current device.
     * @param activationkey
     */
    public void saveActivationKey(String activationkey) {
        // Updates the in-memory key and the preference together; the handler passes an empty
        // string to clear a key the server reported invalid.
        this.activationKey = activationkey;
        SharedPreferences.Editor editor = _prefs.edit();
        editor.putString(PREFS_ACTIVATION_KEY, activationkey);
        editor.apply();
    }

    public String getActivationKey() {
        return activationKey;
    }

    /**
     * Returns the licensed features
     */
    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    /**
     * Returns the time duration for the license file
     */
    public int getDuration() {
        return duration;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    /**
     * Returns the expiry date of the license file
     */
    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public QlmCustomer getCustomer() {
        return customer;
    }

    public void setCustomer(QlmCustomer customer) {
        this.customer = customer;
    }

    public QlmProduct getProduct() {
        return product;
    }

    public void setProduct(QlmProduct product) {
        this.product = product;
    }
    /**
     * Days remaining for the license file
     */
    public long getRemainingDays() {
        return remainingDays;
    }

    /**
     * Validates the QLM status,
     * @param status
     */
    private Boolean IsKeyValid(int status)
    {
        // Demo, expired, needs-activation and exceeded-instances bits do not fail this test: 0x44
        // passes, while 0x0C fails on its 0x08 bit. Because of how IsTrue treats zero, a status of
        // 0 fails as well.
        Boolean valid = false;
        if(!IsTrue(status, ELicenseStatus.EKeyInvalid.keyValue) &&
                !IsTrue(status, ELicenseStatus.EKeyProductInvalid.keyValue) &&
                !IsTrue(status, ELicenseStatus.EKeyVersionInvalid.keyValue) &&
                !IsTrue(status, ELicenseStatus.EKeyMachineInvalid.keyValue) &&
                !IsTrue(status, ELicenseStatus.EKeyTampered.keyValue))
        {
            valid = true;
        }
        return valid;
    }

    private Boolean CheckLocalNetConnectivity() {
        if(isOnline()) {
            return true;
        } else {
            return false;
        }
    }
    private Boolean CheckRemoteserver() {
        String websrvUrl = _prefs.getString("ServiceURL", "");
        Boolean available = isRemoteServerAvailable(websrvUrl);
        if(true == available)
            return true;
        else
            return false;
    }
    private boolean isOnline()
    {
        ConnectivityManager cm =
                (ConnectivityManager)VideoCallingApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        try{
            // With no active network the info is null and false comes back; a connection still
            // being set up counts as online, and any exception, such as a missing permission,
            // gives false.
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting())
            {
                return true;
            }
            return false;
        }catch(Exception ex){return false;}
    }
    private boolean isRemoteServerAvailable(String webSrvUrl)
    {
        URL url;
        try {
            url = new URL(webSrvUrl);
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setRequestProperty("User-Agent", "Android Application: "+"1");
            urlc.setRequestProperty("Connection", "close");
            urlc.setConnectTimeout(30000);
            urlc.connect();

            if (urlc.getResponseCode() == 200)
                return true;
            else
                return false;
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Loads an XML Document with a string
     * @param response
     */
    private Document LoadDocument(String response)
    {
        // Every parse or setup failure is printed and gives null, which callers must treat as a
        // failed load.
        String outPut = removeUTF8BOM(response);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        try {
            // Reject DOCTYPE declarations so the response cannot pull in external entities
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // The parser does not support this feature
        }
        DocumentBuilder db = null;
        Document xmlDoc = null;

        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }

        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(outPut));

        if (db != null) {
            try {
                xmlDoc = db.parse(is);
            } catch (SAXException | IOException e) {
                e.printStackTrace();
            }
        }
        return xmlDoc;
    }

    private Boolean Open_PKey_Values() throws QlmPrivateKeyException
    {
        Boolean bRetVal = false;
        try
        {
            //Open the file as string method.
            InputStream fi = VideoCallingApp.getApplication().getAssets().open("QlmPublicKey.xml");
            String strXmlPubKey = readTextFile(fi);
            Log.i("XML",strXmlPubKey.toString());
            //Xml
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            Document xmlPrivateKey = null;
            //Create a new document builder
            DocumentBuilder db = null;
            try {
                db = dbf.newDocumentBuilder();
            } catch (ParserConfigurationException e1) {
                throw new QlmPrivateKeyException("Failed to load the private key: "+e1.getMessage());
            }

            //Load the XML document
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(strXmlPubKey));
            try {
                xmlPrivateKey = db.parse(is);
            } catch (SAXException | IOException e) {
                throw new QlmPrivateKeyException("Failed to load the private key: "+e.getMessage());
            }

            //Read the root element
            NodeList nl = xmlPrivateKey.getElementsByTagName("RSAKeyValue");
            if (nl == null) {
                throw new QlmPrivateKeyException("Failed to load the PrivateKey tag.");
            }
            for(int i = 0; i<nl.getLength() ; i++)
            {
                try
                {
                    Node nNode = nl.item(i);
                    Element eElement = (Element)nNode;

                    //Read the Modulus value from the KEY
                    NodeList nlist = eElement.getElementsByTagName("Modulus");
                    if (nlist == null) {
                        throw new QlmPrivateKeyException("Failed to load the Modulus tag.");
                    }
                    // A missing Modulus element gives a null item, which
                    // getCharacterDataFromElement turns into an empty string rather than an error.
                    modulusKey = getCharacterDataFromElement((Element)nlist.item(0)).toString();

                    //Read the Exponent Value from the KEY
                    nlist = eElement.getElementsByTagName("Exponent");
                    if (nlist == null) {
                        throw new QlmPrivateKeyException("Failed to load the Exponent tag.");
                    }
                    exponentKey = getCharacterDataFromElement((Element)nlist.item(0)).toString();

                    bRetVal = true ;
                }
                catch(Exception e)
                {
                    bRetVal = false;
                    throw new QlmPrivateKeyException("Failed to load the private key: "+e.getMessage());
                }
            }
        }
        catch (IOException ex)
        {
            throw new QlmPrivateKeyException("Failed to load the private key: "+ex.getMessage());
        }
        return bRetVal;
    }

    /**
     * Reads A text file from the asset directory
     * @param inputStream
     */
    private String readTextFile(InputStream inputStream) {
        // Reads the whole stream in 1 KB chunks and decodes it with the platform default charset;
        // a read error is swallowed, and whatever was read so far is returned.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
        }
        return outputStream.toString();
    }
    private Boolean IsTrue(int source, int val)
    {
        // True when all of val's bits are in source, or when source has no bits outside val. With
        // val 0x08, source 0x0C gives true, source 0x04 gives false, and source 0 gives true
        // because 0 & 0x08 equals source.
        int ret = source & val;
        if (ret == source || ret == val )
            return true;
        else
            return false;
    }

    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        Date date = new Date();
        return dateFormat.format(date);
    }
    private Date getDatefromString(String strDate) throws Exception, ParseException
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        Date date = new Date();

        date = formatter.parse(strDate);
        return date;
    }

    /**
     * Returns only the first child's text, so an element whose text is split across several nodes
     * loses the rest. A null element or an empty one gives an empty string.
     */
    public static String getCharacterDataFromElement(Element e) {
        String retStr = "";
        try {
            Node child = e.getFirstChild();
            if (child instanceof CharacterData) {
                CharacterData cd = (CharacterData) child;
                retStr = cd.getData();
            }
        }
        catch (Exception ex) { // Nothing to do in this case.
        }
        return retStr;
    }

    /**
     * Reads the text of a child element with the given tag name, not an XML attribute. It takes
     * the first descendant outside any Signature element, so text inside signature data is never
     * read; with no match it returns an empty string.
     */
    private String getXmlStringAttribute(Element parent, String attribute) {
        Element tmpEle = null;

        NodeList nodes = parent.getElementsByTagName(attribute);
        for (int i = 0; i < nodes.getLength() && tmpEle == null; i++) {
            if (!isInsideSignature(nodes.item(i))) {
                tmpEle = (Element)nodes.item(i);
            }
        }
        return getCharacterDataFromElement(tmpEle).toString();
    }

    /**
     * A node counts as signed when it or any ancestor is one of the signed nodes, so a reference
     * to the whole document covers everything; nodes inside a Signature never count.
     */
    private static boolean isCoveredBy(Node node, List<Node> signedNodes) {
        if (isInsideSignature(node)) {
            return false;
        }
        for (Node signedNode : signedNodes) {
            for (Node n = node; n != null; n = n.getParentNode()) {
                if (n == signedNode) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches by local name and namespace, so a Signature element in another namespace is not
     * excluded; getLocalName works only on namespace-aware parses, as LoadDocument does.
     */
    private static boolean isInsideSignature(Node node) {
        for (Node n = node; n != null; n = n.getParentNode()) {
            if ("Signature".equals(n.getLocalName()) && XMLDSIG_NS.equals(n.getNamespaceURI())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing or empty element gives 0; non-numeric text throws NumberFormatException to the
     * caller.
     */
    private int getXmlIntAttribute(Element parent, String attribute) {
        int ret = 0;
        String temp = getXmlStringAttribute(parent, attribute);
        if(!isNullOrEmpty(temp)) {
            ret = Integer.parseInt(temp);
        }
        return ret;
    }
    public static boolean isNullOrEmpty(String string) {
        return ((string==null)||(string.length()==0));
    }
}
