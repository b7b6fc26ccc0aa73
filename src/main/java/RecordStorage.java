/*
 * Saves and loads one byte array per numbered record store, named XEVIR followed by the number,
 * always in record 1. writeLongs and readLongs pack arrays of longs into those bytes.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class RecordStorage {
	public static byte[] readRecord(int id) throws RecordStoreException {
		// Opened without create, so a store that doesn't exist yet throws RecordStoreException.
		RecordStore rs = RecordStore.openRecordStore(new StringBuffer("XEVIR").append(id).toString(), false);
		byte[] data = rs.getRecord(1);
		rs.closeRecordStore();
		return data;
	}

	public static void writeRecord(int id, byte[] data) throws RecordStoreException {
		RecordStore rs = RecordStore.openRecordStore(
				new StringBuffer("XEVIR")
				.append(id).toString(), true);
		try {
			// The first record added to a new store gets ID 1, which later writes overwrite and
			// readRecord reads.
			if (0 == rs.getNumRecords()) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1,
						data, 0, data.length);
			}
		} finally {
			// The store is closed even if adding or setting the record throws.
			rs.closeRecordStore();
		}
	}

	// Each long is stored as 8 bytes, least significant first
	public static long[] readLongs(int id) throws RecordStoreException {
		byte[] data = RecordStorage.readRecord(id);
		// Trailing bytes beyond a multiple of 8 are ignored.
		long[] longs = new long[data.length / 8];
		for (int i = 0; i < longs.length; ++i) {
			// Byte 3 needs the long cast: as an int, a value of 128 or more shifted left by 24
			// would turn negative and sign-extend.
			longs[i] = ((data[i * 8 + 0] & 255) << 0) + ((data[i * 8 + 1] & 255) << 8) + ((data[i * 8 + 2] & 255) << 16)
					+ ((long) (data[i * 8 + 3] & 255) << 24) + ((long) (data[i * 8 + 4] & 255) << 32) + ((long) (data[i * 8 + 5] & 255) << 40)
					+ ((long) (data[i * 8 + 6] & 255) << 48) + ((long) (data[i * 8 + 7] & 255) << 56);
		}
		return longs;
	}

	public static void writeLongs(int id, long[] longs) throws RecordStoreException {
		byte[] data = new byte[longs.length * 8/* bytes per long */];
		for (int i = 0; i < data.length; ++i) {
			// Byte i holds bits (i%8)*8 up of longs[i/8]; byte 9, for example, is bits 8 to 15 of
			// longs[1].
			data[i] = (byte) ((longs[i / 8] >> (i % 8) * 8) & 255);
		}
		RecordStorage.writeRecord(id, data);
	}
}
