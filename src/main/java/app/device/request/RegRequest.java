/*
 * Root RegReq wrapper around one required RegReqData child; reading fails without that child.
 */
package app.device.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RegReq", strict = false)
public class RegRequest {

    @Element(name="RegReqData", required=true)
    public RegReqData regReqData;

}
