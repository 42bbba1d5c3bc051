/*
 * Google JSON model binding enabled and pending; absent keys leave them false.
 */
package app.sef.request;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public class SefFlags extends GenericJson {
  @Key
  public boolean enabled;

  @Key
  public boolean pending;
}
