// Stand-in for the centrifuge-java client (old API not served): carries nothing the app reads.
package io.github.centrifugal.centrifuge;

public class LeaveEvent {
}
