/*
 * Helper methods that subclasses use to write and read record fields in a fixed binary layout on
 * Data streams. A string is a four-byte big-endian length followed by its UTF-8 bytes. A date is
 * an eight-byte millisecond count, and an integer is four bytes. Reads must therefore follow the
 * writes in the same order.
 */
package net.cyneza.ad.sprite.adpower.download;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * <p>
 * 记录序列化工具类
 * </p>
 * 
 */
public abstract class RecordSerializer {
	/**
	 * 从输入流中读取字符串
	 * 
	 * @param in
	 *            输入流
	 * @return 存放读取的字符串
	 * @throws IOException
	 *             IO异常
	 */
	protected String readString(DataInputStream in) throws IOException {
		String str = "";
		int length = in.readInt();
		// A length of 0, written for both null and empty strings, reads back as "", so null does
		// not survive a round trip.
		if (length > 0) {
			byte[] strBytes = new byte[length];
			in.readFully(strBytes, 0, length);
			str = new String(strBytes, "UTF-8");
		}
		return str;
	}

	/**
	 * 向输出流中写入Integer
	 * 
	 * @param out
	 *            要进行写入操作的输出流
	 * @param i
	 *            要写入的Integer
	 * @throws IOException
	 *             IO异常
	 */
	protected void writeInteger(DataOutputStream out, Integer i)
			throws IOException {
		out.writeInt(i);
	}

	/**
	 * 向输出流中写入字符串
	 * 
	 * @param out
	 *            输出流
	 * @param str
	 *            要写入的字符串
	 * @throws IOException
	 *             IO异常
	 */
	protected void writeString(DataOutputStream out, String str)
			throws IOException {
		if (str == null || str.length() == 0) {
			out.writeInt(0);
		} else {
			// The length counts UTF-8 bytes, not characters: "é" is written with length 2.
			byte[] strBytes = str.getBytes("UTF-8");

			out.writeInt(strBytes.length);
			out.write(strBytes, 0, strBytes.length);
		}
	}

	/**
	 * 向输出流中写入日期
	 * 
	 * @param out
	 *            输出流
	 * @param date
	 *            要写入的日期
	 * @throws IOException
	 *             IO异常
	 */
	protected void writeDate(DataOutputStream out, Date date)
			throws IOException {
		if (date == null) {
			out.writeLong(0);
		} else {
			long l = date.getTime();
			out.writeLong(l);
		}
	}

	/**
	 * 从输入流中读取日期
	 * 
	 * @param in
	 *            输入流
	 * @return 存放日期
	 * @throws IOException
	 *             IO异常
	 */
	protected Date readDate(DataInputStream in) throws IOException {
		long l = in.readLong();

		// null is written as 0, and any value of 0 or less reads back as null, so a date at or
		// before the epoch is also lost.
		if (l <= 0) {
			return null;
		} else {
			return new Date(l);
		}
	}

	/**
	 * 从输入流中读取Integer
	 * 
	 * @param in
	 *            输入流
	 * @return Integer
	 * @throws IOException
	 *             IO异常
	 */
	protected Integer readInteger(DataInputStream in) throws IOException {
		return in.readInt();
	}
}
