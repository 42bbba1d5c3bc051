/*
 * Maps the DK child of ResDvcData as optional String attributes. Undeclared attributes are skipped
 * because strict is false, and a missing one stays null.
 */
package app.device.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "DK", strict = false)
public class KeyInfo {

    @Attribute(name = "pri", required = false)
    public String pri;

    @Attribute(name = "pub", required = false)
    public String pub;
    
    @Attribute(name = "ck", required = false)
    public String ck;
    
    @Attribute(name = "dc", required = false)
    public String dc;
    
    @Attribute(name = "pm", required = false)
    public String pm;
    
    @Attribute(name = "pe", required = false)
    public String pe;
    
    @Attribute(name = "apd", required = false)
    public String apd;

    @Attribute(name = "abf", required = false)
    public String abf;
    
    /**
     * The Java field password is bound to the XML attribute rnd, so anyone searching the code or
     * the XML must look for both names.
     */
    @Attribute(name = "rnd", required = false)
    public String password;
    
    @Attribute(name = "level", required = false)
    public String level;

    @Attribute(name = "status", required = false)
    public String status;

    @Attribute(name = "aStatus", required = false)
    public String aStatus;
}
