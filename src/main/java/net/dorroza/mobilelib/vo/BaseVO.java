/*
 * Base for value objects that Java serialization writes to and reads from files. saveVO and
 * saveVOList write through saveObject, which creates parent folders and reports failure as false.
 * loadVO and loadVOList read through loadObject and return null when the file is missing,
 * unreadable or holds another type. dataFileName builds paths in the private files directory.
 */
package net.dorroza.mobilelib.vo;

import android.content.Context;

import net.dorroza.mobilelib.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * VO基类：可序列化、可复制，并可保存到文件或从文件读取
 */
public class BaseVO implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * 数据存储目录下的文件名，由类的serialVersionUID和名称组成
	 */
	public static String dataFileName(Context context, long serialVersionUID, String name) {
		// With serialVersionUID in the name, a changed UID points to a different file, so files
		// written under the old UID are not read.
		return Constants.getDataStoreDir(context) + "/" + serialVersionUID + "_" + name;
	}

	public static boolean saveVO(BaseVO vo, String filepath) {
		return saveObject(vo, filepath);
	}

	/**
	 * 文件不存在或读取失败时返回null
	 */
	public static BaseVO loadVO(String filepath) {
		Object o = loadObject(filepath);
		return o instanceof BaseVO ? (BaseVO) o : null;
	}

	public static boolean saveVOList(List<? extends BaseVO> list, String filepath) {
		// Copying into an ArrayList lets loadVOList, which accepts only ArrayList, read it back; a
		// null list writes a null object, which loads back as null.
		return saveObject(list == null ? null : new ArrayList<BaseVO>(list), filepath);
	}

	/**
	 * 文件不存在或读取失败时返回null
	 */
	public static ArrayList loadVOList(String filepath) {
		Object o = loadObject(filepath);
		return o instanceof ArrayList ? (ArrayList) o : null;
	}

	private static boolean saveObject(Object o, String filepath) {
		File file = new File(filepath);
		// Parent folders are created first, so saving works even when the data folder does not
		// exist yet.
		file.getParentFile().mkdirs();
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
			oos.writeObject(o);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static Object loadObject(String filepath) {
		File file = new File(filepath);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
