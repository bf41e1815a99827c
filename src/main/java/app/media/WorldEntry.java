/*
 * Holds one saved world's title, subtitle and timestamp, plus either a file path or a URI with a
 * fallback URI. Entries order by date, which BackupListAdapter uses to sort them, and format that
 * date for display.
 */
package app.media;

import android.net.Uri;

import java.text.DateFormat;
import java.util.Date;

public class WorldEntry implements Comparable<WorldEntry> {
    /**
     * Short date and time, in the default locale.
     */
    private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    /**
     * Set only by the path constructor. The URI constructor leaves it null, and BackupListAdapter
     * uses that null to choose between path and URI.
     */
    private String path;
    private String subtitle;
    private Date date;
    /**
     * uri and fallbackUri are set only by the URI constructor.
     */
    private Uri uri;
    private Uri fallbackUri;
    private String title;

    public WorldEntry(String title, String subtitle, long time, String path) {
        this.title = title;
        this.subtitle = subtitle;
        // time is milliseconds since the epoch, as Date expects.
        date = new Date(time);
        this.path = path;
    }

    public WorldEntry(String title, String subtitle, long time, Uri uri, Uri fallbackUri) {
        this.title = title;
        this.subtitle = subtitle;
        date = new Date(time);
        this.uri = uri;
        this.fallbackUri = fallbackUri;
    }

    public int compareDate(WorldEntry entry) {
        // Ascending by date; equal times compare as 0, and Collections.sort keeps such entries in
        // their existing order.
        return getDate().compareTo(entry.getDate());
    }

    public Date getDate() {
        return date;
    }

    @Override
    public int compareTo(WorldEntry entry) {
        return compareDate(entry);
    }

    public String getFolderName() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPath() {
        return path;
    }

    public String getFormattedDate() {
        // All entries share the one static DateFormat, which is not synchronized, so calls on it
        // should stay on one thread.
        return DATE_FORMAT.format(date);
    }

    public Uri getFallbackUri() {
        return fallbackUri;
    }

    @Override
    public String toString() {
        return "h1{" +
                "u='" + title + '\'' +
                ", v='" + subtitle + '\'' +
                ", w=" + date +
                ", x='" + path + '\'' +
                ", y=" + uri +
                ", z=" + fallbackUri +
                '}';
    }


}
