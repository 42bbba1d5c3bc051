/*
 * Maps the SysDetail element as flat optional String attributes with no nested elements.
 * strict=false skips undeclared attributes, and each declared one left out of the input stays
 * null.
 */
package app.device.request;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "SysDetail", strict = false)
public class SysDetail {

	@Attribute(name = "id", required = false)
	public String id;
	@Attribute(name = "cid", required = false)
	public String cid;

	@Attribute(name = "ts", required = false)
	public String ts;

    @Attribute(name = "mac", required = false)
	public String mac;

	@Attribute(name = "osId", required = false)
	public String osId;

	@Attribute(name = "osb", required = false)
	public String osb;

	@Attribute(name = "os", required = false)
	public String os;

	@Attribute(name = "osv", required = false)
	public String osv;

	@Attribute(name = "osu", required = false)
	public String osu;

	@Attribute(name = "osd", required = false)
	public String osd;

	/**
	 * lat and lng are kept as text and are not parsed here, so handling of malformed values falls
	 * to whoever reads them.
	 */
	@Attribute(name = "lat", required = false)
	public String lat;

	@Attribute(name = "lng", required = false)
	public String lng;

	@Attribute(name = "lip", required = false)
	public String lip;

	@Attribute(name = "pip", required = false)
	public String pip;

	@Attribute(name = "other", required = false)
	public String other;


    /**
     * rdsVer also appears on the SysConfig response, but the two are independent fields with no
     * link in this code.
     */
    @Attribute(name = "rdsVer", required = false)
    public String rdsVer;


	@Attribute(name = "CApp", required = false)
	public String CApp;

	@Attribute(name = "fcmToken", required = false)
	public String fcmToken;

    @Attribute(name = "fcmUpd", required = false)
    public String fcmUpd;

}
