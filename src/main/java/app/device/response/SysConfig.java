/*
 * Maps the SysConfig child of ResDvcData as optional String attributes. Every value stays text and
 * none is parsed or checked here. strict=false ignores undeclared attributes, and any declared
 * attribute that is absent leaves its field null.
 */
package app.device.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "SysConfig", strict = false)
public class SysConfig {

	/**
	 * With no name given, Simple XML takes the attribute name from the field name, so renaming
	 * entryTime changes the XML it reads.
	 */
	@Attribute(required = false)
	public String entryTime;

	@Attribute(name = "isLog", required = false)
	public String isLog;

	@Attribute(name = "pc", required = false)
	public String pc;

	@Attribute(name = "mi", required = false)
	public String mi;

	@Attribute(name = "rdsMD5", required = false)
    public String rdsMD5;

    @Attribute(name = "rdsVer", required = false)
    public String rdsVer;

    @Attribute(name = "cRdsVer", required = false)
    public String cRdsVer;

    @Attribute(name = "rdsId", required = false)
    public String rdsId;

	@Attribute(name = "id", required = false)
	public String id;

	/**
	 * ServerTime and KeyValidity are capitalised attribute names. XML matching is case-sensitive,
	 * so a lowercase serverTime or keyValidity would not bind.
	 */
	@Attribute(name = "ServerTime", required = false)
	public String ServerTime;

    @Attribute(name = "ts", required = false)
    public String ts;

	@Attribute(name = "dpId", required = false)
	public String dpId;

    @Attribute(name = "rdAppVer", required = false)
    public String rdAppVer;

	@Attribute(name = "rdAppForceUpd", required = false)
	public String rdAppForceUpd;

	@Attribute(name = "clientAppVer", required = false)
	public String clientAppVer;

	@Attribute(name = "clientAppForceUpd", required = false)
	public String clientAppForceUpd;

	@Attribute(name = "KeyValidity", required = false)
	public String KeyValidity;

	@Attribute(name = "keyResign", required = false)
	public String keyResign;

	@Attribute(name = "keyGenFrom", required = false)
	public String keyGenFrom;

	@Attribute(name = "keyStorePassChange", required = false)
	public String keyStorePassChange;

	@Attribute(name = "reinitTime", required = false)
	public String reinitTime;

}
