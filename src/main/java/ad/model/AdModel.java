/*
 * Empty serializable marker type with no fields or methods of its own.
 */
package ad.model;

import java.io.Serializable;

public class AdModel implements Serializable {
}
