/*
 * When the thread runs, it writes the current text of the owner's editor to a storage stream named
 * by fileName, as bytes in the platform default charset.
 */
package org.braranor.visualstudio;

import java.io.OutputStream;

import unnamed.StorageOutputStream;

final class WriteFileThread extends Thread {

   private final String fileName;
   private final VisualStudioME owner;


   WriteFileThread(VisualStudioME owner, String fileName) {
      this.owner = owner;
      this.fileName = fileName;
   }

   public final void run() {
      try {
         OutputStream stream = new StorageOutputStream(this.fileName);
         stream.write(VisualStudioME.getEditor(this.owner).getText().getBytes());
         stream.close();
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

}
