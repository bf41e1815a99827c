/*
 * Value type pairing a user agent with a list of date strings; create builds it through
 * HeartBeatResultValue, which rejects null fields.
 */
package heartbeat;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class HeartBeatResult {
    public abstract String userAgent();
    public static HeartBeatResult create(String userAgent, List<String> usedDates){
        return new HeartBeatResultValue(userAgent, usedDates);
    }
    public abstract List<String> usedDates();
}
