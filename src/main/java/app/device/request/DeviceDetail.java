/*
 * Simple XML mapping of a DvcDetail element onto public String fields. strict=false skips
 * attributes not declared here, and every declared attribute is optional, so one left out stays
 * null.
 */
package app.device.request;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "DvcDetail", strict = false)
public class DeviceDetail {

    @Attribute(name = "make", required = false)
    public String make;

    @Attribute(name = "model", required = false)
    public String model;

    @Attribute(name = "sr", required = false)
    public String sr;

    @Attribute(name = "fwver", required = false)
    public String fwver;

    @Attribute(name = "level", required = false)
    public String level;


    @Attribute(name = "dkp", required = false)
    public String dkp;

    @Attribute(name = "apd", required = false)
    public String apd;

    @Attribute(name = "dvcCert", required = false)
    public String dvcCert;

    @Attribute(name = "pcbno", required = false)
    public String pcbno;

    /**
     * hasKey is bound as raw text, not a boolean, so callers compare the string themselves.
     */
    @Attribute(name = "hasKey", required = false)
    public String hasKey;

}
