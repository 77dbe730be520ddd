/*
 * Sends a form POST with acton and email parameters to the postmap.do path on a server whose base
 * URL comes from the hauth_url system property, or from a local default. A non-200 response or an
 * exception is only logged and is not rethrown.
 */
package com.hs.framework.directory.common;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

public class TransportPostMap {
    
    static Logger logger = Logger.getLogger(TransportPostMap.class);
    
    
    public static void callAuthPostInfo(String acton, String email) 
    {
        String url = System.getProperty("hauth_url", "http://127.0.0.1:2143") + "/auth/postmap.do";
        
        HttpClient client = new HttpClient();
        logger.info("url : " + url);
        PostMethod postMethod = null;
        try {
            postMethod = new PostMethod(url);
            postMethod.addParameter("acton",acton);
            postMethod.addParameter("email",email);
            int responseCode = client.executeMethod(postMethod);
            if(responseCode == 200) {
                logger.info("call postmap.do Success ..... ");
            } else {
                logger.info("call postmap.do Failed ..... ");
            }
        } catch(Exception e) {
            logger.error("call postmap.do Failed ");
        } finally {
            // Releases the connection after success or failure, so it is not left held when the
            // call throws.
            if (postMethod != null) {
                postMethod.releaseConnection();
            }
        }
        

    }
    
    

}
