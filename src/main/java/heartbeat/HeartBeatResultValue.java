/*
 * Implements HeartBeatResult with value equality, hashing and a readable string over both fields.
 */
package heartbeat;

import java.util.List;

final class HeartBeatResultValue extends HeartBeatResult {

  private final String userAgent;
  private final List<String> usedDates;

  /**
   * Each argument is null-checked before being stored; the list reference is kept as given, so
   * later changes to the caller's list show through.
   */
  HeartBeatResultValue(String userAgent, List<String> usedDates ) {
    if (userAgent == null) {
      throw new NullPointerException("Null userAgent");
    }
    this.userAgent = userAgent;
    if (usedDates == null) {
      throw new NullPointerException("Null usedDates");
    }
    this.usedDates = usedDates;
  }

  @Override
  public List<String> usedDates() {
    return usedDates;
  }

  @Override
  public String userAgent() {
    return userAgent;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any HeartBeatResult through its accessors, so results with equal fields are
    // equal whatever their concrete class.
    if (o instanceof HeartBeatResult) {
      HeartBeatResult that = (HeartBeatResult) o;
      return (this.userAgent.equals(that.userAgent()))
          && (this.usedDates.equals(that.usedDates()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With a as the userAgent hash and b as the usedDates hash, h = ((1 * 1000003) ^ a) * 1000003
    // ^ b, using int arithmetic that wraps on overflow.
    int h = 1;
    h *= 1000003;
    h ^= userAgent.hashCode();
    h *= 1000003;
    h ^= usedDates.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "HeartBeatResult{"
        + "userAgent=" + userAgent + ", "
        + "usedDates=" + usedDates
        + "}";
  }

}
