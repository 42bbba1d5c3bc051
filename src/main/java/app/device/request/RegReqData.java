/*
 * Maps a RegReqData element whose text body goes to value. Both ver and the text are required, so
 * reading fails when either is missing.
 */
package app.device.request;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "RegReqData", strict = false)
public class RegReqData {

    @Attribute(name = "ver", required = true)
    public String ver="";

    @Text(required=true)
    public String value;
}
