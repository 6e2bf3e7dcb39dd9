/*
 * Obtains SIP registration settings from a provisioning server. sendProvisioningRequest fills an
 * XML request template with a device-based serial number, a fixed software version string and the
 * given license, then POSTs it. On HTTP 200 it reads the body and hands it to
 * parseProvisioningResponse. The parser copies AuthName, URI, Password and the first Proxy1 of the
 * first Line1 under the first SIP element into the SipRegSettings. Failures come back through the
 * result's error field rather than as exceptions, so callers should check error before using the
 * other fields.
 */
package com.dallezo.androidvideocalling.qlm;

import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.data.SipRegSettings;
import com.dallezo.androidvideocalling.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Provisioning {

    /**
     * Default endpoint, used unless the system property provisioning.serverUrl is set.
     */
    public static final String PROVISIONING_SERVER_URL = "https://provision.example/api/v2/provision";
    /**
     * The three %s placeholders are filled in order with serial number, software version and
     * license. The other fields are sent empty, and SyncTime is a fixed value.
     */
    public static final String PROVISIONING_REQUEST_XML_DATA_FORMAT = "<Request>" +
            "<APIVersion>1.0</APIVersion>" +
            "<EndpointIdentification>" +
            "<ProductType>BIGCONNECT</ProductType>" +
            "<SerialNumber>%s</SerialNumber>" + // Device or device ID, depending on need
            "<Platform></Platform>" +
            "<SoftwareVersion>%s</SoftwareVersion>" + // Full version of your app
            "</EndpointIdentification>" +
            "<Authentication>" +
            "<Code></Code>" +
            "<UserName></UserName>" +
            "<Email></Email>" +
            "<Password></Password>" +
            "<License>%s</License>" + // Your QLM License ID
            "</Authentication>" +
            "<SyncTime>1345625887</SyncTime>" +
            "</Request>";

    public static SipRegSettings sendProvisioningRequest(String qlmLicense) {
        // Gather all device info
        String deviceId = "ANDROID" + Utils.getDeviceId(VideoCallingApp.getApplication());
        // The software version reported is this fixed string, not a value read from the installed
        // app.
        String apiVersion = "1.8.0.923-jdcloud";

        SipRegSettings result = new SipRegSettings();
        String data = String.format(PROVISIONING_REQUEST_XML_DATA_FORMAT,
                deviceId, apiVersion, qlmLicense);

        try {
            URL url = new URL(System.getProperty("provisioning.serverUrl", PROVISIONING_SERVER_URL));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The read timeout is 10 s and the connect timeout is 15 s. When either expires, the
            // resulting exception is caught below and becomes result.error.
            connection.setReadTimeout(10000 /* milliseconds */);
            connection.setConnectTimeout(15000 /* milliseconds */);
            connection.setRequestMethod("POST");

            connection.addRequestProperty("Accept", "application/xml");
            connection.addRequestProperty("Content-Type", "application/xml");

            connection.setDoInput(true);
            connection.setDoOutput(true);

            // The body must be written before getResponseCode sends the request. connect() then
            // has no further effect, since getOutputStream has already opened the connection.
            OutputStream putOutputStream = connection.getOutputStream();
            putOutputStream.write(data.getBytes());
            putOutputStream.flush();
            putOutputStream.close();
            connection.connect();
            int response = connection.getResponseCode();

            if (response == HttpURLConnection.HTTP_OK) {

                StringBuilder inputStringBuilder = new StringBuilder();

                try {
                    // Lines are appended without their line breaks, so the XML is parsed as one
                    // line. If reading fails, the error is printed and whatever was read so far is
                    // still parsed.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line = bufferedReader.readLine();
                    while (line != null) {
                        inputStringBuilder.append(line);
                        line = bufferedReader.readLine();
                    }
                    bufferedReader.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }

                String output = inputStringBuilder.toString();
                parseProvisioningResponse(result, output);
            } else {
                // For any non-200 status the settings fields stay unset, and error names the code,
                // e.g. "Provisioning request status code: 404".
                result.error = "Provisioning request status code: " + response;
            }

            connection.disconnect();
        }
        catch (Exception e){
            e.printStackTrace();
            // Parse errors from parseProvisioningResponse also land here. error keeps only the
            // exception's simple class name, e.g. "Provisioning unknown error: SAXException".
            result.error = "Provisioning unknown error: " + e.getClass().getSimpleName();
        }

        return result;
    }

    /**
     * Fills result in place. When SIP or Line1 is absent it returns without touching result, so
     * those fields keep whatever values they already had.
     */
    public static void parseProvisioningResponse(SipRegSettings result, String responseXml)
            throws ParserConfigurationException, SAXException, IOException {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Disabling external general and parameter entities stops the parser from loading
            // outside resources named in the response. A parser that rejects these features
            // throws, the exception is swallowed, and parsing goes on with its defaults.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // Parser does not support these features
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(new InputSource(new StringReader(responseXml)));
        Element docElement = doc.getDocumentElement();

        // Example:
        // <?xml version=\"1.0\" encoding=\"UTF-8\"?>
        // <Response>
        //   <APIVersion>1.0</APIVersion>
        //   <Code>100</Code>
        //   <Data>
        //     <SIP>
        //       <Line1>
        //         <AuthName>...</AuthName>
        //         <URI>...</URI>
        //         <Password>...</Password>
        //         <Proxy>
        //           <Proxy1>...</Proxy1>
        //         </Proxy>
        //       </Line1>
        //     </SIP>
        //   </Data>
        // </Response>

        NodeList sipList = docElement.getElementsByTagName("SIP");
        // getElementsByTagName searches all descendants, so SIP is found at any depth, not only
        // under Data; only the first match is used.
        if (sipList.getLength() <= 0) {
            return;
        }

        Element sipElement = (Element) sipList.item(0);
        NodeList line1List = sipElement.getElementsByTagName("Line1");
        if (line1List.getLength() <= 0) {
            return;
        }

        Element line1Element = (Element) line1List.item(0);
        NodeList childNodes = line1Element.getChildNodes();
        // Only direct children of Line1 are read, and text nodes such as whitespace are skipped.
        // If a name repeats, the later element overwrites the earlier value.
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element) node;
                if ("AuthName".equals(childElement.getNodeName())) {
                    result.authName = childElement.getTextContent();
                } else if ("URI".equals(childElement.getNodeName())) {
                    result.URI = childElement.getTextContent();
                } else if ("Password".equals(childElement.getNodeName())) {
                    result.password = childElement.getTextContent();
                } else if ("Proxy".equals(childElement.getNodeName())) {
                    // Only the first Proxy1 inside Proxy is kept; other proxy entries are ignored,
                    // and a Proxy without Proxy1 leaves result.proxy unchanged.
                    NodeList proxy1List = childElement.getElementsByTagName("Proxy1");
                    if (proxy1List.getLength() > 0) {
                        Element proxy1 = (Element) proxy1List.item(0);
                        result.proxy = proxy1.getTextContent();
                    }
                }
            }
        }
    }
}
