/*
 * Holds the easing directions that select the curve in BounceInterpolator.
 */
package ixrotec.app.medicotantra.interpolator;

public class EasingType {

  public static enum Type {IN, OUT, INOUT};
  
}
