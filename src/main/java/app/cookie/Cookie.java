/*
 * Describes a cookie by domain, name and path, with an expiry test against a date.
 */
package app.cookie;

import java.util.Date;

public interface Cookie {
    String getDomain();

    String getName();

    String getPath();

    boolean isExpired(Date date);
}
