/*
 * Reads length-prefixed arrays from a DataInputStream and opens numbered resources as such
 * streams. Each array reader first reads a big-endian int byte count, then divides it by the
 * element size to get the element count.
 */
import java.io.DataInputStream;

class DataReader {
    DataReader() {
    }

    public static byte[] readBytes(DataInputStream stream) throws Exception {
        // A negative count makes the array allocation throw NegativeArraySizeException before
        // anything else is read.
        byte[] bytes = new byte[stream.readInt()];
        stream.readFully(bytes);
        return bytes;
    }

    public static char[] readChars(DataInputStream stream) throws Exception {
        // The prefix counts bytes, so a count of 10 yields 5 chars. With an odd count such as 11,
        // the last byte is left unread in the stream.
        char[] chars = new char[stream.readInt() / 2];

        for(int i = 0; i < chars.length; ++i) {
            chars[i] = stream.readChar();
        }

        return chars;
    }

    public static short[] readShorts(DataInputStream stream) throws Exception {
        short[] shorts = new short[stream.readInt() / 2];

        for(int i = 0; i < shorts.length; ++i) {
            shorts[i] = stream.readShort();
        }

        return shorts;
    }

    public static int[] readInts(DataInputStream stream) throws Exception {
        int[] ints = new int[stream.readInt() / 4];

        for(int i = 0; i < ints.length; ++i) {
            ints[i] = stream.readInt();
        }

        return ints;
    }

    /**
     * Ids are grouped a thousand to a resource: id 2345 opens "f2", looked up relative to the
     * class of GameScreen.instance, which has to be set before this is called.
     */
    public static DataInputStream openResource(int id) throws Exception {
        return
            new DataInputStream(
                GameScreen.instance
                    .getClass()
                    .getResourceAsStream(
                        (
                            (new StringBuffer()
                        )
                                .append("f")
                                .append(id / 1000))
                                .toString()
                        )
                );
    }


}
