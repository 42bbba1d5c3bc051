/*
 * Root RegDvcReq element with an optional ReqDvcData child. aver starts as an empty string, so it
 * reads as empty rather than null when the attribute is absent.
 */
package app.device.request;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RegDvcReq", strict = false)
public class RegDvcRequest {

    @Element(name="ReqDvcData", required=false)
    public ReqDvcData reqDvcData;

    @Attribute(name = "aver", required = false)
    public String aver="";
 

}
