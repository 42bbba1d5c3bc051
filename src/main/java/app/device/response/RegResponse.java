/*
 * Root RegRes response whose required RegResData child is read as plain text into a String.
 */
package app.device.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RegRes", strict = false)
public class RegResponse {

    @Element(name="RegResData", required=true)
    public String regResData;
}
