// Stand-in for the centrifuge-java client (old API not served): one publication; its data is the JSON text of the published value in UTF-8.
package io.github.centrifugal.centrifuge;

public class PublishEvent {

    private final byte[] data;

    PublishEvent(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
