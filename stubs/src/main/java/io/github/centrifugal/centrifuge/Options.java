// Stand-in for the centrifuge-java client (io.github.centrifugal:centrifuge-java, old API not served): client options, of which the app sets none.
package io.github.centrifugal.centrifuge;

public class Options {
}
