package com.drarero.mbs.ChengyuGuessPic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils
{
  // Copies the stream into the file, XOR-ing every byte with 0x99
  public static void copyDecrypted(File file, InputStream inputStream)
    throws IOException
  {
    // XOR with the same key is its own inverse, so copying again gives back the input.
    FileOutputStream out = new FileOutputStream(file);
    while (true)
    {
      int value = inputStream.read();
      // read() returns -1 at end of stream.
      if (value < 0)
      	break;
      out.write(value ^ 0x99);
    }
    out.flush();
    out.close();
    inputStream.close();
  }
}
