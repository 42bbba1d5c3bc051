/*
 * Optional error details carried inside ResDvcData as four String attributes, each null when the
 * response omits it.
 */
package app.device.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ErrInfo", strict = false)
public class ErrInfo {
    @Attribute(name = "err", required = false)
    public String err;

    @Attribute(name = "info", required = false)
    public String info;

    @Attribute(name = "link", required = false)
    public String link;

    @Attribute(name = "msg", required = false)
    public String msg;

    /**
     * Simple XML needs this no-argument constructor to create the object before filling its
     * fields.
     */
    @Root(name = "ErrInfo")
    public ErrInfo() {}
}
