// Stand-in for the QR generator library (not served here): the kinds of content a QR code can hold.
package androidmads.library.qrgenearator;

public final class QRGContents {
    private QRGContents() {
    }

    /**
     * Only TEXT here; the library also defines EMAIL, PHONE and others.
     */
    public static final class Type {
        private Type() {
        }

        /** Plain text, encoded as it is. */
        public static final String TEXT = "TEXT_TYPE";
    }
}
