/*
 * Android interpolator that maps an animation's elapsed fraction to a bouncing progress curve; the
 * easing direction fixed at construction picks an ease-in, ease-out or combined shape.
 */
package ixrotec.app.medicotantra.interpolator;

import android.view.animation.Interpolator;

import ixrotec.app.medicotantra.interpolator.EasingType.Type;

public class BounceInterpolator implements Interpolator {

  private Type type;

  public BounceInterpolator(Type type) {
    this.type = type;
  }

  public float getInterpolation(float time) {
    if (type == Type.IN) {
      return in(time);
    } else if (type == Type.OUT) {
      return out(time);
    } else if (type == Type.INOUT) {
      return inout(time);
    } else {
      // A null type reaches this branch, so every time value then maps to 0.
      return 0;
    }
  }
  
  private float out(float time) {
    // Four parabolic arcs share the coefficient 7.5625 (121/16); the first reaches 1 at 4/11, and
    // each later arc is centred in its segment and raised by a smaller offset, e.g. time 1 gives
    // 7.5625*(1/22)^2 + .984375 = .015625 + .984375 = 1.
    if (time < (4/11.0)) {
      return 7.5625f*time*time;
    } else if (time < (8/11.0)) {
      return 7.5625f*(time-=(6/11.0))*time + .75f;
    } else if (time < (10/11.0)) {
      return 7.5625f*(time-=(9/11.0))*time + .9375f;
    } else {
      return 7.5625f*(time-=(21/22.0))*time + .984375f;
    }
    
  }
  
  private float in(float time) {
    // Mirrors out in both axes, so in(0) = 1 - out(1) = 0 and in(1) = 1 - out(0) = 1.
    return 1f-out(1f-time);
  }
  
  private float inout(float time) {
    // Runs in over the first half and out over the second, each squeezed into half the range; time
    // .5 gives out(0)*.5 + .5 = .5, so the halves meet.
    return time < .5f ? in(time*2)*.5f : out(time*2-1)*.5f + .5f;
  }

}
