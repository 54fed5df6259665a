/*
 * Keeps numbered content entries as files in three directories: a given rom directory and its
 * .local and .sys subdirectories. Entries are encoded with a Codec on write and decoded into temp
 * files on read. Each stored name joins the entry id, a location letter plus the codec id, and an
 * install tag read from the .installtag file. Changing the tag rewrites that file and deletes each
 * stored file whose name no longer matches the current tag and codec. Every entry operation finds
 * files by that name, so it sees only entries of the current tag and codec.
 */
package com.dalvolix.connect;

import com.dalvolix.bridge.Codec;
import com.dalvolix.bridge.Storage;
import com.dalvolix.bridge.StorageLocation;
import com.dalvolix.core.FileUtils;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Stores encoded content files in the rom, local and sys directories, named
 * after the entry id, the location, the codec and the current install tag.
 */
public final class ContentAgentAdapter implements Storage {

	/**
	 * Root directory for ROM entries; it also holds the .installtag file and the .local and .sys
	 * subdirectories.
	 */
	private File romDirectory;

	private File sysDirectory;

	private File localDirectory;

	/**
	 * Third part of every stored name; null only until the constructor's first setInstallTag call.
	 */
	private String installTag;

	private final Codec cipher;

	/**
	 * Codec id as text, appended to the location letter in stored names, so files written with
	 * another codec are not recognised.
	 */
	private final String cipherKey;

	/**
	 * Throws FileNotFoundException when romDir is null or missing, when cipher is null, or when
	 * either subdirectory cannot be made. cipherKey and all directories must be set before
	 * setInstallTag, because its purge parses names with cipherKey and lists each directory. Since
	 * installTag is still null, that first call always writes .installtag and purges.
	 */
	protected ContentAgentAdapter(File romDir, Codec cipher)
			throws FileNotFoundException {
		if ((romDir == null) || !romDir.exists()) {
			throw new FileNotFoundException();
		}
		if (cipher == null) {
			throw new FileNotFoundException();
		}
		romDirectory = romDir;

		localDirectory = ContentAgentAdapter.ensureLocalDirectory(romDir);
		if (localDirectory == null) {
			throw new FileNotFoundException();
		}
		sysDirectory = ContentAgentAdapter.ensureSysDirectory(romDir);
		if (sysDirectory == null) {
			throw new FileNotFoundException();
		}
		this.cipher = cipher;
		this.cipherKey = "" + cipher.getId();
		setInstallTag(ContentAgentAdapter.readInstallTag(new File(romDir,
				".installtag")));
	}

	/**
	 * Returns -1 when the name does not have exactly three @-separated parts, when its middle part
	 * is not loc plus cipherKey, when its tag differs from installTag, or when the id does not
	 * parse. Example: with cipherKey "7" and tag "default", "42@l7@default" for loc "l" gives 42,
	 * while "42@r7@default" or "42@l7@old" gives -1. Long.decode also accepts hex such as "0x2A".
	 */
	private int parseEntryId(String name, String loc) {
		int ret = -1;
		try {
			String[] parts = name.split("@");
			if (parts.length == 3 && parts[1].equals(loc + cipherKey)
					&& parts[2].equals(installTag)) {
				ret = Long.decode(parts[0]).intValue();
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Inverse of parseEntryId: id 42, loc "s", cipherKey "7" and tag "default" give
	 * "42@s7@default".
	 */
	private String buildFileName(int id, String loc) {
		return id + "@" + loc + cipherKey + "@" + installTag;
	}

	/**
	 * Deletes plain files in dir whose names do not parse for loc under the current tag and codec;
	 * dot-named files and subdirectories are kept.
	 */
	private void purgeStaleFiles(File dir, String loc) {
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			if (!name.startsWith(".") && !files[i].isDirectory()
					&& !name.equals(".installtag") && !name.equals(".local")
					&& !name.equals(".sys")) {
				if (parseEntryId(name, loc) < 0) {
					Logger.log("ContentAgentAdapter",
							"Init deleting " + files[i].getAbsolutePath());
					files[i].delete();
				}
			}
		}
	}

	/**
	 * A regular file already named .local is deleted first so the directory can be made; returns
	 * null when root is null or creation fails.
	 */
	private static synchronized File ensureLocalDirectory(File root) {
		File result = null;

		if (root == null) {
			return null;
		}

		result = new File(root, ".local");
		if (result.exists()) {
			if (result.isDirectory()) {
				return result;
			}
			result.delete();
		}
		if (result.mkdirs() == false) {
			result = null;
		}

		return result;
	}

	private static synchronized File ensureSysDirectory(File root) {
		File result = null;

		if (root == null) {
			return null;
		}
		result = new File(root, ".sys");
		if (result.exists()) {
			if (result.isDirectory()) {
				return result;
			}
			result.delete();
		}
		if (result.mkdirs() == false) {
			result = null;
		}

		return result;
	}

	/**
	 * Reads the first line of the given file; a missing file, a read error or an empty file yields
	 * "default".
	 */
	private static synchronized String readInstallTag(File root) {
		String result = "default";

		if (root.exists()) {
			try {
				BufferedReader in = new BufferedReader(new FileReader(root));
				result = in.readLine();
				in.close();
			} catch (Exception ignored) {
			} finally {
				if (result == null) {
					result = "default";
				}
			}
		}

		return result;
	}

	@Override
	public String getName() {
		return installTag;
	}

	/**
	 * Empties the directory for l: every entry not starting with a dot is deleted, files directly
	 * and subdirectories recursively, so the tag file and the .local and .sys subdirectories stay.
	 */
	@Override
	public void setLocation(StorageLocation l) {
		File dir = null;

		switch (l) {
		case ROM:
			dir = romDirectory;
			break;
		case LOCAL:
			dir = localDirectory;
			break;
		case SYS:
			dir = sysDirectory;
			break;
		}
		if (dir != null) {
			File[] children = dir.listFiles();

			for (int i = 0; i < children.length; ++i) {
				File f = children[i];
				String name = f.getName();
				if (!name.startsWith(".") && !name.equals(".installtag")
						&& !name.equals(".local") && !name.equals(".sys")) {
					if (f.isFile()) {
						f.delete();
					} else if (f.isDirectory()) {
						FileUtils.deleteRecursively(f);
					}
				}
			}
		}
	}

	/**
	 * Treats root as the tag file itself, reads its first line and applies it through
	 * setInstallTag.
	 */
	@Override
	public void setRoot(File root) {
		setInstallTag(ContentAgentAdapter.readInstallTag(root));
	}

	/**
	 * Does nothing when the tag equals the current one, with null counting as "default". Otherwise
	 * it writes the tag to .installtag in the rom directory, falling back to "default" in memory
	 * if the write fails. It then purges all three directories so only files named with the new
	 * tag remain.
	 */
	public void setInstallTag(final String tag) {

		String newInstallTag = tag;
		if (null == newInstallTag) {
			newInstallTag = "default";
		}

		if ((null == installTag) || !newInstallTag.equals(installTag)) {
			FileWriter out = null;
			try {
				File f = new File(romDirectory, ".installtag");
				out = new FileWriter(f);
				out.write(newInstallTag);
				out.flush();
			} catch (Exception ignored) {
				newInstallTag = "default";
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception ignored) {
				}
			}

			installTag = newInstallTag;

			purgeStaleFiles(romDirectory, "r");
			purgeStaleFiles(localDirectory, "l");
			purgeStaleFiles(sysDirectory, "s");
		}
	}

	@Override
	public boolean exists(int id, StorageLocation loc) {
		boolean result = false;
		String key = null;
		File dir = null;

		switch (loc) {
		case ROM:
			key = "r";
			dir = romDirectory;
			break;
		case LOCAL:
			key = "l";
			dir = localDirectory;
			break;
		case SYS:
			key = "s";
			dir = sysDirectory;
			break;
		default:
			dir = null;
			break;
		}
		if ((dir != null) && (key != null)) {
			String name = buildFileName(id, key);
			File f = new File(dir, name);
			if (f != null) {
				if (f.exists()) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Encodes newFile into the entry's slot, replacing any file already stored under the same
	 * name. Returns true only when the stream copy reports success; an IOException is printed and
	 * yields false.
	 */
	@Override
	public boolean copyTo(int id, File newFile, StorageLocation loc) {
		boolean result = false;
		String name = null;
		String key = null;
		File dir = null;

		switch (loc) {
		case ROM:
			name = "r";
			dir = romDirectory;
			break;
		case LOCAL:
			name = "l";
			dir = localDirectory;
			break;
		case SYS:
			name = "s";
			dir = sysDirectory;
			break;
		default:
			dir = null;
			break;
		}
		if ((dir != null) && (name != null)) {
			key = buildFileName(id, name);
			File f = new File(dir, key);

			if (f != null) {
				if (f.exists()) {
					Logger.log("ContentAgentAdapter",
							"Reinstall, deleting " + f.getAbsolutePath());
					f.delete();
				}
			}

			try {
				InputStream is = new FileInputStream(newFile);
				// Data passes through the codec on its way to disk, so stored files hold encoded
				// bytes that getFile decodes.
				OutputStream os = cipher.wrapOutput(new FileOutputStream(f));
				if (FileUtils.copyStreamClosing(is, os)) {
					result = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Decodes the stored entry into a new temp file that the caller receives; returns null when
	 * the entry is missing, no temp file can be made, or the copy fails.
	 */
	@Override
	public File getFile(int id, StorageLocation loc) {
		File result = null;
		File dir = null;
		String name = null;

		switch (loc) {
		case ROM:
			name = "r";
			dir = romDirectory;
			break;
		case LOCAL:
			name = "l";
			dir = localDirectory;
			break;
		case SYS:
			name = "s";
			dir = sysDirectory;
			break;
		default:
			dir = null;
			break;
		}
		if ((dir != null) && (name != null)) {
			String key = buildFileName(id, name);
			File f = new File(dir, key);

			if (f != null) {
				if (f.exists()) {
					File newFile = null;
					try {
						newFile = TempDirectory.createTempFile();
					} catch (IOException ignored1) {
						newFile = null;
						Logger.log("ContentAgentAdapter", "Can't create temp file");
					}
					if (newFile != null) {
						try {
							InputStream is = cipher.wrapInput(new FileInputStream(f));
							OutputStream os = new FileOutputStream(newFile);
							if (FileUtils.copyStreamClosing(is, os)) {
								result = newFile;
							} else {
								Logger.log("ContentAgentAdapter",
										"Decode fail, deleting " + f.getAbsolutePath());
								// A failed decode removes both the partial temp file and the
								// stored entry, so afterwards the entry reads as absent.
								newFile.delete();
								f.delete();
								newFile = null;
							}
						} catch (IOException e) {
							e.printStackTrace();
							newFile = null;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Collects the ids of files in the location's directory whose names match the current tag and
	 * codec; other files are skipped, and the set is empty when nothing matches.
	 */
	@Override
	public Set listIds(StorageLocation loc) {
		File dir = null;
		String loc0 = null;
		File[] files;
		Set result = new HashSet();

		switch (loc) {
		case ROM:
			dir = romDirectory;
			loc0 = "r";
			break;
		case LOCAL:
			dir = localDirectory;
			loc0 = "l";
			break;
		case SYS:
			dir = sysDirectory;
			loc0 = "s";
			break;
		}
		if (dir != null) {
			files = dir.listFiles();
			for (int i = 0; i < files.length; ++i) {
				File f = files[i];
				String name = f.getName();
				if (!name.startsWith(".") && !f.isDirectory()
						&& !name.equals(".installtag") && !name.equals(".local")
						&& !name.equals(".sys")) {
					int id = parseEntryId(name, loc0);
					if (id >= 0) {
						result.add(id);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns true only when the entry's file existed and was deleted.
	 */
	@Override
	public boolean delete(int id, StorageLocation loc) {
		boolean result = false;
		String key = null;
		File dir = null;

		switch (loc) {
		case ROM:
			key = "r";
			dir = romDirectory;
			break;
		case LOCAL:
			key = "l";
			dir = localDirectory;
			break;
		case SYS:
			key = "s";
			dir = sysDirectory;
			break;
		default:
			dir = null;
			break;
		}
		if ((dir != null) && (key != null)) {
			String name = buildFileName(id, key);
			File f = new File(dir, name);
			if (f != null) {
				if (f.exists()) {
					result = f.delete();
				}
			}
		}

		return result;
	}
}
