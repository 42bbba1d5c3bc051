package app.sef.request;

import d.c.b.a.c.k;

/**
 * Both flags default to false until explicitly assigned.
 */
public class SefFlags extends d.c.b.a.a.b.b_2.b_3 {
  @k
  public boolean enabled;

  @k
  public boolean pending;
}
