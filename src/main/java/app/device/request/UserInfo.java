/*
 * Serializable mapping of a ReqUserInfo element with optional String attributes only. The Java
 * fields differ in case from the XML names (Id for id, PN for pn), and the annotation names, not
 * the field names, decide what is read and written.
 */
package app.device.request;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ReqUserInfo", strict = false)
public class UserInfo implements Serializable {

    @Attribute(name = "id", required = false)
    public String Id;

    @Attribute(name = "did", required = false)
    public String DId;

    @Attribute(name = "pn", required = false)
    public String PN;

    @Attribute(name = "cn", required = false)
    public String CN;

    @Attribute(name = "model", required = false)
    public String Model;

    @Attribute(name = "make", required = false)
    public String Make;

    @Attribute(name = "em", required = false)
    public String EM;

    @Attribute(name = "ap", required = false)
    public String AP;

    @Attribute(name = "un", required = false)
    public String UN;

    @Attribute(name = "ts", required = false)
    public String Ts;
}
