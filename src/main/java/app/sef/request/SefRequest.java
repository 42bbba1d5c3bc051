/*
 * Root SefReq with optional ts and id attributes. The element's text body goes to Reqtxt, and the
 * no-argument constructor lets Simple XML create the object.
 */
package app.sef.request;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "SefReq", strict = false)
public class SefRequest {

    @Attribute(name = "ts", required = false)
    public String ts;

    @Attribute(name = "id", required = false)
    public String id;

    @Text
    public String Reqtxt;

    @Root(name = "SefReq")
    public SefRequest(){}
}
