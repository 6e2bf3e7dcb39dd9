package com.dallezo.androidvideocalling.logic.service;

import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.dallezo.androidvideocalling.logic.service.exceptions.BadSipUriException;
import com.dallezo.androidvideocalling.logic.service.exceptions.ValidationException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless static helpers that build, check and strip SIP URIs, and turn launch links into
 * connection strings.
 */
@SuppressWarnings("ConstantConditions")
public final class VideoCallingUtility
{

   public static final Logger  LOG                       = LoggerFactory.getLogger(VideoCallingUtility.class);
   public static final String  SIP_PREFIX                = "sip:";
   public static final String  SIPS_PREFIX               = "sips:";
   public static final Pattern PATTERN_EMAIL_URI         = Pattern.compile("^(sips?:)?([a-zA-Z0-9]+\\.)*[a-zA-Z0-9_.-]+(:[0-9]+)?@([a-zA-Z0-9_\\-\\.])+(:[0-9]+)?$");
   /**
    * A bare dotted token with no "@" and an optional port, e.g. "1001" or "room.42:5060". A bare
    * IPv4 address matches too.
    */
   public static final Pattern PATTERN_NUMBER_ONLY       = Pattern.compile("^([a-zA-Z0-9_-]+\\.)*[a-zA-Z0-9_-]+(:[0-9]+)?$");
   public static final Pattern PATTERN_IPV4_PORT         = Pattern.compile("^(sips?:)?(([a-zA-Z0-9]+\\.)*[a-zA-Z0-9_.-]+(:[0-9]+)?@)?(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)(?::6553[0-5]|:655[0-2][0-9]|:65[0-4][0-9]{2}|:6[0-4][0-9]{3}|:[1-5]?[0-9]{4}|:[1-9][0-9]{0,3}?)?$");
   /**
    * One ";name=value" parameter with a letters-only name and an alphanumeric value, e.g.
    * ";transport=tls".
    */
   public static final Pattern PATTERN_SIP_SUFFIX        = Pattern.compile("(;[a-zA-Z]+=[0-9a-zA-Z]+)");
   public static final Pattern PATTERN_PORT_SUFFIX       = Pattern.compile("(:[0-9]+)$");
   /**
    * Needs at least one dot and an alphabetic last label. Only the "sip:" prefix is allowed here,
    * not "sips:".
    */
   public static final Pattern PATTERN_SIP_HOST          = Pattern.compile("^(sip:)?([a-zA-Z0-9_-]+\\.)*[a-zA-Z0-9_-]+\\.[a-zA-Z]+(:[0-9]+)?$");
   /**
    * Unlike PATTERN_EMAIL_URI, this accepts only "sip:", allows no port after the host, and needs
    * a host ending in an alphabetic label. Neither part can hold "@", so a match has exactly one.
    */
   public static final Pattern PATTERN_AOR               = Pattern.compile("^(sip:)?([a-zA-Z0-9]+\\.)*[a-zA-Z0-9_.-]+(:[0-9]+)?@([a-zA-Z0-9_-]+\\.)*[a-zA-Z0-9_-]+\\.[a-zA-Z]+$");
   /**
    * Standard Base64 alphabet with at most two padding characters; '-' and '_' do not match.
    */
   public static final Pattern PATTERN_BASE64            = Pattern.compile("^[a-zA-Z0-9+/]+={0,2}$");
   public static final String  INFOCUS_121_URI_SCHEME_HTTP    = "http";
   public static final String  INFOCUS_121_URI_SCHEME_HTTPS   = "https";
   public static final String  INFOCUS_121_URI_SCHEME         = "infocus-121";
   public static final String  INFOCUS_121_URI_DOMAIN         = "launch.vendor.example";
   public static final String  INFOCUS_121_URI_DOMAIN_TEST    = "test.vendor.example";
   public static final String  INFOCUS_121_URI_PATH           = "/launch";
   public static final String  CONX_URI_SCHEME           = "conx";
   public static final String  CONX_URI_DOMAIN           = "conference.vendor.example";
   public static final String  VIDEO_URI_DOMAIN          = "media.vendor.example";
   public static final String  JOIN_CONXME_URI_DOMAIN    = "meet.vendor.example";
   public static final String  REMOTE_CONTACT_C3C        = "+com.dallezo.confapi.v";



   /**
    * Returns SIP URI derived from the given dial number. It simply adds host from the profile to the user part of the
    * dial number. The result SIP URI doesn't guarantee the connection.
    *
    * @param dialNumber string with dial number.
    * @param host       profile's host part of the SIP URI for the current profile.
    *
    * @return Full SIP URI created from the given data.
    *
    * @throws BadSipUriException if the dial number is bad.
    */
   public static String dialNumberToSipURI(String dialNumber, String host) throws BadSipUriException
   {
      LOG.trace("dialNumberToSipURI()");

      String sipUri = dialNumber.trim();

      // Order matters: a bare IPv4 address also matches PATTERN_NUMBER_ONLY, so it is tested first
      // and gets no "@host" appended. A null dialNumber throws NullPointerException before any
      // check.
      if (StringUtils.isBlank(sipUri)) throw new BadSipUriException();
      else if (PATTERN_EMAIL_URI.matcher(sipUri).matches()) return addSipPrefix(sipUri);
      else if (PATTERN_IPV4_PORT.matcher(sipUri).matches()) return addSipPrefix(sipUri);
      else if (PATTERN_NUMBER_ONLY.matcher(sipUri).matches()) return SIP_PREFIX + sipUri + "@" + host;
      throw new BadSipUriException();
   }

   /**
    * Returns SIP URI derived from the given host. It simply adds SIP prefix. The result SIP URI doesn't guarantee
    * the connection.
    *
    * @param host SIP host, without SIP prefix.
    *
    * @return Sip host URI, made up of the given host and added prefix.
    *
    * @throws BadSipUriException if the host is bad.
    */
   public static String hostToSipHostURI(String host) throws BadSipUriException
   {
      LOG.trace("hostToSipHostURI()");
      if (!StringUtils.isBlank(host) && isValidSIPUri(host)) return addSipPrefix(host);
      throw new BadSipUriException();
   }

   /**
    * Converts AOR to a sip host URI. It simply removes the user name address part (the part from sip prefix up to @)
    * then re-adds the sip prefix. The result SIP URI doesn't guarantee the connection.
    *
    * @param aor AOR.
    *
    * @return Sip host URI, based on given AOR.
    *
    * @throws BadSipUriException if the AOR is bad.
    */
   public static String aorToSipHostURI(String aor) throws BadSipUriException
   {
      LOG.trace("hostToSipHostURI()");
      // A null aor throws NullPointerException from the matcher, not BadSipUriException.
      if ( !PATTERN_AOR.matcher(aor).matches() ) throw new BadSipUriException();

      return addSipPrefix(aor.substring(aor.indexOf("@") + 1));
   }

   /**
    * Converts AOR to a domain. It simply removes the user name (the part from sip prefix up to a '@').
    * The result SIP URI doesn't guarantee the connection.
    *
    * @param aor AOR.
    *
    * @return domain, based on given AOR.
    *
    * @throws BadSipUriException if the AOR is bad.
    */
   public static String aorToHostURI(String aor) throws BadSipUriException
   {
      LOG.trace("aorToHostURI()");

      if ( !PATTERN_AOR.matcher(aor).matches() ) throw new BadSipUriException();

      return aor.substring(aor.indexOf("@") + 1);
   }

   /**
    * Converts AOR to a sip AOR. It simply re-adds the sip prefix.
    * The result SIP AOR doesn't guarantee the connection.
    *
    * @param aor AOR.
    *
    * @return Sip AOR, based on given AOR.
    *
    * @throws BadSipUriException if the AOR is bad.
    */
   public static String aorToSipAOR(String aor) throws BadSipUriException
   {
      LOG.trace("aorToSipAOR()");

      if ( !PATTERN_AOR.matcher(aor).matches() ) throw new BadSipUriException();

      return addSipPrefix(aor);
   }

   /**
    * Checks if the given SIP URI is valid. This method accepts a SIP host URI or an IPv4 address, optionally with
    * user part and port.
    *
    * @param sipUri SIP host URI or IPv4 address.
    *
    * @return True if the string is valid SIP URI, false otherwise.
    */
   public static boolean isValidSIPUri(String sipUri)
   {
      return PATTERN_SIP_HOST.matcher(sipUri).matches() || PATTERN_IPV4_PORT.matcher(sipUri).matches();
   }

   /**
    * Verifies that the given AOR is valid.
    *
    * @param aor AOR (Email SIP URI).
    *
    * @return True if the AOR is valid, false otherwise.
    */
   public static boolean isValidAOR(String aor)
   {
      return PATTERN_AOR.matcher(aor).matches();
   }

   /**
    * Checks if the given URI is valid email (AOR) URI. This method verifies if the given URI is valid SIP Email.
    *
    * @param sipUri SIP URI, domain or email URI.
    *
    * @return True if the string is valid SIP URI, false otherwise.
    */
   public static boolean isValidEmailUri(String sipUri)
   {
      return PATTERN_EMAIL_URI.matcher(sipUri).matches();
   }

   /**
    * Returns true if the given string is an IPv4 address, optionally with SIP prefix, user part and port.
    */
   public static boolean isValidIPAddress(String name)
   {
      return PATTERN_IPV4_PORT.matcher(name).matches();
   }

   /**
    * Adds SIP prefix. This method formats the given SIP URI by adding SIP prefix to it if it isn't contain one.
    *
    * @param sipUri String with SIP URI.
    *
    * @return Result user SIP URI with SIP prefix.
    */
   public static String addSipPrefix(String sipUri)
   {
      LOG.trace("addSipPrefix()");

      String result = sipUri.trim();
      // "sips:" does not start with "sip:", so both are checked to avoid producing "sip:sips:".
      if (!result.startsWith(SIP_PREFIX) && !result.startsWith(SIPS_PREFIX)) result = SIP_PREFIX + result;
      return result;
   }

   /**
    * Removes the SIP or SIPS prefix and the first ';name=value' parameter together with everything after it.
    * The result SIP URI doesn't guarantee the connection.
    *
    * @param sipUri String with SIP URI.
    *
    * @return Result user SIP URI without SIP prefix and suffix.
    *
    * @throws ValidationException if the URI is bad.
    */
   public static String removeSipPrefixAndSuffix(String sipUri) throws ValidationException
   {
      LOG.trace("removeSipPrefixAndSuffix()");
      if (StringUtils.isBlank(sipUri)) throw new ValidationException();
      String result = sipUri.trim();
      if (result.startsWith(SIP_PREFIX)) result = result.substring(SIP_PREFIX.length());
      else if (result.startsWith(SIPS_PREFIX)) result = result.substring(SIPS_PREFIX.length());
      Matcher matcher = PATTERN_SIP_SUFFIX.matcher(result);
      if (matcher.find()) result = result.substring(0, matcher.start());
      return result;
   }

   /**
    * Removes SIP URI port number part.
    *
    * @param sipUri String with SIP URI.
    *
    * @return Result user SIP URI without the port number.
    *
    * @throws ValidationException if the URI is bad.
    */
   public static String removeSIPPort(String sipUri) throws ValidationException
   {
      LOG.trace("removeSipPrefix()");

      if (StringUtils.isBlank(sipUri)) throw new ValidationException();

      String result = sipUri.trim();
      Matcher matcher = PATTERN_PORT_SUFFIX.matcher(result);

      if (matcher.find()) return result.substring(0, matcher.start());
      return result;
   }


   /**
    * Converts the launch URI to a connection string.
    *
    * @param uri the launch URI.
    *
    * @return the corresponding connection string or null for invalid URI.
    */
   public static String uriToConnectionString(@NonNull Uri uri)
   {
      LOG.trace("uriToConnectionString()");

      String connectionString = null;
      String scheme = uri.getScheme();

      if (INFOCUS_121_URI_SCHEME.equals(scheme) || CONX_URI_SCHEME.equals(scheme))
      {
         connectionString = uri.toString().substring(scheme.length() + 3);
      }
      else if ((INFOCUS_121_URI_SCHEME_HTTP.equals(scheme) || INFOCUS_121_URI_SCHEME_HTTPS.equals(scheme))
         && (INFOCUS_121_URI_DOMAIN.equals(uri.getHost())
         || CONX_URI_DOMAIN.equals(uri.getHost())
         || INFOCUS_121_URI_DOMAIN_TEST.equals(uri.getHost())) && INFOCUS_121_URI_PATH.equals(uri.getPath()))
      {
         // For launch links the connection string travels in the fragment after "#".
         connectionString = uri.getFragment();
      }
      else if ((INFOCUS_121_URI_SCHEME_HTTP.equals(scheme) || INFOCUS_121_URI_SCHEME_HTTPS.equals(scheme))
         && (VIDEO_URI_DOMAIN.equals(uri.getHost()) || JOIN_CONXME_URI_DOMAIN.equals(uri.getHost())))
      {
         // Only the last path segment is used; earlier segments are ignored.
         connectionString = uri.getLastPathSegment();
      }

      if (connectionString == null)
      {
         LOG.error("uriToConnectionString(): Unsupported type of URI");
         return null;
      }


      connectionString = connectionString.trim();

      LOG.info("Finded URL: " + connectionString);

      try
      {
         //Decode URL
         connectionString = URLDecoder.decode(connectionString, "UTF-8");
      }
      catch (UnsupportedEncodingException | IllegalArgumentException e)
      {
         LOG.warn("uriToConnectionString(): Exception: " + e.getMessage());
         return null;
      }

      //Try to decode Base64
      if (PATTERN_BASE64.matcher(connectionString).find())
      {
         try
         {
            byte[] bytesBase64 = Base64.decode(connectionString, Base64.DEFAULT);
            String string = new String(bytesBase64, "UTF-8");

            if (isConnectionStringValid(string))
            {
               return string.trim();
            }
         }
         catch (IllegalArgumentException | UnsupportedEncodingException e)
         {
            // Invalid Base64 falls through to checking the URL-decoded string.
            LOG.warn("uriToConnectionString(): Exception: " + e.getMessage());
            // Fall back to the URL decoded string.
         }
      }

      if (isConnectionStringValid(connectionString))
      {
         return connectionString;
      }

      LOG.error("uriToConnectionString(): URL decoded and Base64 decoded strings aren't correct");

      return null;
   }

   /**
    * Returns C3C support of the Remote Party.
    * Check the support by "+com.dallezo.confapi.v" part in remote contact header.
    *
    * @param remoteContact Remote contact header in String format.
    *
    * @return True if the remote Speaker has C3C support, else False.
    */
   public static boolean isC3CRemoteContact(String remoteContact)
   {
      // A null contact counts as having no C3C support.
      return (remoteContact != null) && (remoteContact.contains(REMOTE_CONTACT_C3C));
   }

   /**
    * Checks if string is a valid connection string. Correct strings are the strings, supported now.
    *
    * @param string String for URL.
    *
    * @return true if string has correct URL, else false.
    */
   public static boolean isConnectionStringValid(String string)
   {
      // Accepts the same three forms that dialNumberToSipURI turns into SIP URIs.
      return PATTERN_EMAIL_URI.matcher(string).matches()
         || PATTERN_IPV4_PORT.matcher(string).matches()
         || PATTERN_NUMBER_ONLY.matcher(string).matches();
   }

}
