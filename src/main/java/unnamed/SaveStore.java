/*
 * Saves and restores GameConfig.stage and GameConfig.bestScores as one record of big-endian ints
 * in the record store "data": the stage first, then each score in order. syncStore must run first.
 * It writes the current values as a new record when the store is empty, or loads the existing
 * record into GameConfig. saveRecord later overwrites that same record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Persists the stage and bestScores as record 1 of the "data" store.
 */
public final class SaveStore {
   public RecordStore recordStore;

   public final void syncStore() {
      try {
         this.recordStore = RecordStore.openRecordStore("data", true);
         System.out.println("rs.getNumRecords()" + this.recordStore.getNumRecords());
         if (this.recordStore.getNumRecords() == 0) {
            this.createRecord();
         } else {
            this.loadRecord();
         }

         this.recordStore.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void createRecord() {
      try {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(baos);
         // Format: the stage, then one int per bestScores entry.
         dos.writeInt(GameConfig.stage);

         for(int i = 0; i < GameConfig.bestScores.length; ++i) {
            dos.writeInt(GameConfig.bestScores[i]);
         }

         byte[] data = baos.toByteArray();
         // On an empty store addRecord gives record ID 1, the ID that loadRecord and saveRecord
         // use. With n scores the record is 4 + 4n bytes.
         this.recordStore.addRecord(data, 0, baos.size());
         dos.close();
         baos.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void saveRecord() {
      try {
         this.recordStore = RecordStore.openRecordStore("data", true);
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(baos);
         // The sort runs before the write, so the GameConfig.bestScores array in memory is
         // reordered as well.
         ArrayUtil.sort(GameConfig.bestScores, false);

         dos.writeInt(GameConfig.stage);

         for(int i = 0; i < GameConfig.bestScores.length; ++i) {
            dos.writeInt(GameConfig.bestScores[i]);
         }

         byte[] data = baos.toByteArray();
         this.recordStore.setRecord(1, data, 0, baos.size());
         dos.close();
         baos.close();
         this.recordStore.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void loadRecord() {
      try {
         ByteArrayInputStream bais = new ByteArrayInputStream(this.recordStore.getRecord(1));
         DataInputStream dis = new DataInputStream(bais);
         GameConfig.stage = dis.readInt();

         // Reads one int for each slot in bestScores. A shorter record throws EOFException, which
         // is caught below, after the earlier fields have already been assigned.
         for(int i = 0; i < GameConfig.bestScores.length; ++i) {
            GameConfig.bestScores[i] = dis.readInt();
         }

         dis.close();
         bais.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
