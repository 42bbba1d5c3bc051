/*
 * Simple XML binding for a RegisterRes element with optional err and info attributes, which stay
 * null when absent.
 */
package app.device.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "RegisterRes", strict = false)
public class RegisterResponse {
    @Attribute(name = "err", required = false)
    public String err;

    @Attribute(name = "info", required = false)
    public String info;
}
