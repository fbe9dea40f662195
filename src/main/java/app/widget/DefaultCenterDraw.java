/*
 * Empty CenterDrawCallback; passing one to setOnCenterDraw turns on CircleProgressBar's center
 * number.
 */
package app.widget;

public final class DefaultCenterDraw implements CircleProgressBar.CenterDrawCallback {
}
