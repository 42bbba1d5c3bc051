/*
 * Plain holder that lets one lookup return two policy strings together.
 */
package app.biometric.data;

/** Two policy values read together: first is ReInitTime, second is KeyValidity. */
public class Pair2 {
    public String first;
    public String second;
}
