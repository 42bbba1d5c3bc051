package app.proxy;

/**
 * Proxy setting types
 */
public enum ProxyType {

	/**
	 * The trailing comma is allowed. Ordinals run from NONE=0 to PAC=3, so reordering the
	 * constants changes any stored ordinal.
	 */
	NONE, STATIC, UNASSIGNED, PAC,

}
