/*
 * Keeps the last saved file in a record store named "J2MEditor.lastFile" as one record holding two
 * UTF strings: the full file path, then its directory. save writes both strings. loadLastPath and
 * loadLastDir read the record back and fall back to null or "/" when the store is empty or reading
 * fails; failures are reported through J2MEditor.error.
 */
package org.braranor.j2meditor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class LastFileStore {

    public static void save(String path, String curPath) {
        ByteArrayOutputStream baos;
        DataOutputStream dos;

        try {
            RecordStore rs;

            rs = RecordStore.openRecordStore("J2MEditor.lastFile", true);
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            // UTF strings are length-prefixed, so the reads in the load methods must follow this
            // same order.
            dos.writeUTF(path);
            dos.writeUTF(curPath);
            dos.close();
            baos.close();
            byte[] data;

            data = baos.toByteArray();
            // The first record added gets id 1, so later saves overwrite that same record.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            J2MEditor.error(e);
        }
    }

    public static String loadLastPath() {
        ByteArrayInputStream bais;
        DataInputStream dis;

        try {
            RecordStore rs;

            // Opening with create set to true means a first run finds an empty store instead of an
            // error.
            rs = RecordStore.openRecordStore("J2MEditor.lastFile", true);
            if (rs.getNumRecords() == 0) {
                rs.closeRecordStore();
                return null;
            }
            bais = new ByteArrayInputStream(rs.getRecord(1));
            dis = new DataInputStream(bais);
            String path;

            path = dis.readUTF();
            dis.close();
            bais.close();
            rs.closeRecordStore();
            return path;
        } catch (Exception e) {
            J2MEditor.error(e);
            return null;
        }
    }

    public static String loadLastDir() {
        ByteArrayInputStream bais;
        DataInputStream dis;

        try {
            RecordStore rs;

            rs = RecordStore.openRecordStore("J2MEditor.lastFile", true);
            if (rs.getNumRecords() == 0) {
                rs.closeRecordStore();
                return "/";
            }
            bais = new ByteArrayInputStream(rs.getRecord(1));
            dis = new DataInputStream(bais);
            // Skips the file path to reach the directory, which was written second.
            dis.readUTF();
            String path;

            path = dis.readUTF();
            dis.close();
            bais.close();
            rs.closeRecordStore();
            return path;
        } catch (Exception e) {
            J2MEditor.error(e);
            return "/";
        }
    }
}
