/*
 * Converts an object to a Base64 string by Java serialization and back again. obj2Str writes the
 * object, closes the stream and encodes the bytes. str2Obj reverses these steps, and the caller
 * must cast the result. Both use NO_WRAP so the string has no line breaks.
 */
package com.dorrivan.integrate.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a Serializable object into a Base64 string and back, for storing it in SharedPreferences.
 */
public class SerializableUtil {

	public static String obj2Str(Object obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		// Closing flushes the object stream's buffered data into bos; without it toByteArray could
		// return incomplete bytes.
		oos.close();
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	public static Object str2Obj(String str) throws IOException, ClassNotFoundException {
		// Badly formed Base64 makes Base64.decode throw IllegalArgumentException, which is not one
		// of the declared exceptions.
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
		try {
			return ois.readObject();
		} finally {
			// The stream is closed even when readObject throws.
			ois.close();
		}
	}
}
