/*
 * Keeps a single int in the record store "HLC". readHighScore returns the first enumerated record
 * and creates a record holding 0 when none exists. saveHighScore first reads, then overwrites that
 * same record. Each public method opens the store itself and closes it before returning, and
 * exceptions are swallowed, so a failure leaves the previous value.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class HighScoreStore {

	private RecordStore store = null;
	/**
	 * Holds the last value read. It stays 0 if reading fails on a new instance.
	 */
	private int highScore = 0;
	private int reserved = 0;

	public HighScoreStore() {}

	public void openStore() {
		try {
			store = RecordStore.openRecordStore("HLC", true);
		}
		catch (RecordStoreFullException rsfe) {}
		catch (RecordStoreNotFoundException rsnfe) {}
		catch (RecordStoreException rse) {}
	}

	public void closeStore() {
		try {
			store.closeRecordStore();
		}
		catch (RecordStoreNotOpenException rsnoe) {}
		catch (RecordStoreNotFoundException rsnfe) {}
		catch (RecordStoreException rse) {}
	}

	public int readHighScore() {
		openStore();
		try {
			RecordEnumeration itemsList = store.enumerateRecords(null, null, false);
			// When the store has no records this throws InvalidRecordIDException, which leads to
			// the branch that creates the record.
			int recordId = itemsList.nextRecordId();
			ByteArrayInputStream extractedBytes = new ByteArrayInputStream(store.getRecord(recordId));
			DataInputStream extractedDataStream = new DataInputStream(extractedBytes);
			try {
				highScore = extractedDataStream.readInt();
			}
			catch (EOFException eofe) {}
		}
		catch (InvalidRecordIDException irie) {
			// Нет записи
			ByteArrayOutputStream extractedBytes = new ByteArrayOutputStream();
			DataOutputStream extractedDataStream = new DataOutputStream(extractedBytes);
			try {
				// The record is four bytes, the big-endian int that DataOutputStream writes.
				extractedDataStream.writeInt(0);
				extractedDataStream.flush();
			}
			catch (IOException ioe) {}
			byte[] b = extractedBytes.toByteArray();
			try {
				store.addRecord(b, 0, b.length);
			}
			catch (RecordStoreException rse) {}
			highScore = 0;
			extractedBytes = null;
			extractedDataStream = null;
		}
		catch (RecordStoreFullException rsfe) {}
		catch (RecordStoreNotFoundException rsnfe) {}
		catch (RecordStoreNotOpenException rsnoe) {}
		catch (RecordStoreException rse) {}
		catch (IOException ioe) {}

		closeStore();
		return highScore;
	}

	/**
	 * Example: with an old score of 5, a new score of 3 is not written (5 <= 3 and 5 >= 21 are
	 * both false). With an old score of 21, any new value is written.
	 */
	public void saveHighScore(int newScore) {
		// Получим старый рекорд
		int oldScore = readHighScore();

		// readHighScore closed the store, so it has to be opened again here.
		openStore();

		// Сохраняем рекорд, если:
		// 1. Старый рекорд не больше нового
		// 2. Старый рекорд больше или равен 21
		if (oldScore <= newScore | oldScore >= 21) {
			ByteArrayOutputStream extractedBytes = new ByteArrayOutputStream();
			DataOutputStream extractedDataStream = new DataOutputStream(extractedBytes);
			try {
				RecordEnumeration itemsList = store.enumerateRecords(null, null, false);
				// The first record is overwritten rather than a new one added, so the store keeps
				// one value.
				int recordId = itemsList.nextRecordId();
				try {
					extractedDataStream.writeInt(newScore);
					extractedDataStream.flush();
				}
				catch (IOException ioe) {}
				byte[] b = extractedBytes.toByteArray();
				try {
					store.setRecord(recordId, b, 0, b.length);
				}
				catch (RecordStoreException rse) {}
			}
			catch (InvalidRecordIDException irie) {}
			catch (RecordStoreException rse) {
				System.out.println(rse);
				rse.printStackTrace();
			}
		}

		closeStore();
	}
}
