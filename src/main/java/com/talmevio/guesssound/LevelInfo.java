/*
 * Holds the level data and the player's progress for the whole process. The constructor parses the
 * "subject" array from the subject.data asset, one JSON object per level, and restores level,
 * score and install from DataSave; every mutator writes all three back at once. Level and score
 * are kept encoded and read through getLevel and getScore. Per-level lookups use index level - 1,
 * so levels start at 1, and each "key" holds three-digit groups that decode to positions of the
 * answer characters inside "text".
 */
package com.talmevio.guesssound;

import android.content.Context;

import com.talmevio.common.LogUtil;
import com.talmevio.util.DataSave;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelInfo
{
	public static final String ENCODING = "UTF-8";
	/**
	 * Singleton: the first call's context is kept, and later calls ignore their argument.
	 */
	private static LevelInfo info = null;
	int mLevelCount;
	int mLevelIndex;
	int mScore;
	int mInstall;
	byte[] mSoundRes;
	JSONArray mSubjectArray;
	Context mContext;
	int mAnswer[];
	DataSave mSave;
	private LevelInfo(Context context)
	{
		mLevelCount = 0;
		mLevelIndex = 1;
		mScore = 0;
		mInstall = 0;
        mContext = context;
        String subject = getFromAssets("subject.data");
        try
        {
        	JSONObject allObject = new JSONObject(subject);
			mSubjectArray = allObject.getJSONArray("subject");
			mLevelCount = mSubjectArray.length();
		}
        catch (JSONException e)
		{
			e.printStackTrace();
		}
		mSave = new DataSave(mContext);		
		// Defaults when nothing is saved: 100 decodes to level (100 - 33) / 67 = 1 and 200 to
		// score 0.
		mLevelIndex = 100;
		mScore = 200;
		// Saved format: levelIndex|score[|install]
		String saved = mSave.load();
		if(saved != null)
		{
			// With one separator the text is index|score; with two it is index|score|install. With
			// none the defaults stay. A field that is not a number throws NumberFormatException
			// out of the constructor.
			int linePos = saved.indexOf("|");
			if(linePos >= 0)
			{
				mLevelIndex = Integer.parseInt(saved.substring(0, linePos));
				int lastLinePos = linePos;
				linePos = saved.indexOf("|", linePos+1);
				if(linePos > 0)
				{
					mScore = Integer.parseInt(saved.substring(lastLinePos+1,linePos));
					mInstall = Integer.parseInt(saved.substring(linePos+1));
				}
				else
				{
					mScore = Integer.parseInt(saved.substring(lastLinePos+1));
				}
			}
		}
		else
		{
			mLevelIndex = 100;
			mScore = 200;			
		}
	}
	public static LevelInfo getLevelInfo(Context context)
	{
		if(info == null)
		{
			info = new LevelInfo(context);
		}
		return info;
	}
	private String getFromAssets(String fileName)
	{
		String result = "";
		try
		{
			InputStream in = mContext.getResources().getAssets().open(fileName);
			// The whole asset is read into one buffer sized by available(); on any failure "" is
			// returned, JSONObject then throws, and the level count stays 0.
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			in.close();
			result = EncodingUtils.getString(buffer, ENCODING);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	private boolean initSoundRes()
	{
		try
		{
			// The sound file is named after the level, e.g. level 3 loads mp3/3.mp3.
			String fileName = "mp3/"+ getRealLevel(getLevel()) + ".mp3";
			InputStream in = mContext.getResources().getAssets().open(fileName);
			int lenght = in.available();
			mSoundRes = new byte[lenght];
			in.read(mSoundRes);
			in.close();
			LogUtil.i("fileName:" + fileName + ",mSoundRes.length:" + mSoundRes.length);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	public static String stringToMD5(String string)
	{
		byte[] hash;
		try
		{
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes(ENCODING));
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return null;
		}
		// Each byte becomes two lowercase hex digits, padded with a zero (0x0a gives "0a"), so a
		// digest gives 32 characters; null is returned if MD5 or UTF-8 is unavailable.
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash)
		{
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
	// Level and score are stored obfuscated: level = (index - 33) / 67, score = (raw - 200) / 13
	public int getLevel()
	{
		// E.g. index 167 gives (167 - 33) / 67 = 2; a decoded value of mLevelCount + 1 is pulled
		// back to mLevelCount.
		int tmpL = (mLevelIndex-33)/67;
		if(tmpL == mLevelCount + 1)tmpL--;
		return tmpL;
	}
	public boolean nextLevel()
	{
		int tmpL = getLevel();
		// Re-encodes the next level, e.g. level 2 gives 3 * 67 + 33 = 234; true is returned when
		// the level before advancing was the last one.
		mLevelIndex = (getLevel() + 1)*67 + 33;
		saveToFile();
		if(tmpL == mLevelCount)
			return true;
		return false;
	}
	public boolean addScore(int score)
	{
		// Score is stored as value * 13 + 200, e.g. 50 plus 10 gives 60 * 13 + 200 = 980.
		mScore = (getScore() + score)*13 + 200;
		saveToFile();
		return true;
	}
	public boolean useScore(int score)
	{
		mScore = (getScore() - score)*13 + 200;
		saveToFile();
		return true;
	}
	private int getRealLevel(int level)
	{
		return level;
	}
	private void saveToFile()
	{
		// The field order must match what the constructor parses.
		String text = "";
		text += mLevelIndex;
		text += "|";
		text += mScore;
		text += "|";
		text += mInstall;
		mSave.save(text);
	}
	public int getLevelCount()
	{
		return mLevelCount;
	}
	public boolean isLastLevel()
	{
		// This check also has a side effect: at the last level it resets the stored index to 100
		// (level 1) and saves.
		if(getLevel() == mLevelCount)
		{
			mLevelIndex = 100;
			saveToFile();
			return true;
		}
		return false;
	}
	public String getAnswerText()
	{
		// opt returns null for an index outside the array, and subject is then null.
		JSONObject subject = (JSONObject)mSubjectArray.opt(getRealLevel(getLevel()) - 1);
		String text = "";
		try
		{
			text = subject.getString("text");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return text;
	}
	public String getTipText()
	{
		JSONObject subject = (JSONObject)mSubjectArray.opt(getRealLevel(getLevel()) - 1);
		String text = "";
		try
		{
			text = subject.getString("tip");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return text;
	}
	public String getHelpText()
	{
		JSONObject subject = (JSONObject)mSubjectArray.opt(getRealLevel(getLevel()) - 1);
		String text = "";
		try
		{
			text = subject.getString("help");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return text;
	}
	public int getScore()
	{
		return (mScore - 200)/13;
	}
	public int getAnswerLen()
	{
		JSONObject subject = (JSONObject)mSubjectArray.opt(getRealLevel(getLevel()) - 1);
		String num = "";
		try
		{
			num = subject.getString("num");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return Integer.parseInt(num);
	}
	public byte[] getSound()
	{
		if(initSoundRes())
			return mSoundRes;
		return null;
	}
	public int getDeleteIdx(int[] list, int idx)
	{
		int lv = getRealLevel(getLevel());
		JSONObject object = (JSONObject)mSubjectArray.opt(lv - 1);
		try
		{
			String key = object.getString("key");
			int len = getAnswerLen();
			// There are 24 character slots in "text"; answ marks the slots used by the answer and
			// those already listed as deleted.
			int[] answ = new int[24]; 
			for(int i=0; i<len; i++)
			{
				// Group i is three digits divided by 10 + lv % 5, with lv going up by one per
				// character; e.g. at level 3 the group "130" gives 130 / 13 = 10, and the next
				// divisor is 14.
				String s = key.substring(i * 3,i * 3 + 3);
				int t = Integer.parseInt(s);
				t /= 10 + lv%5 ;
				answ[t] = 1;
				lv++;
			}
			for(int i=0; i<idx; i++)
			{
				answ[list[i]] = 1;
			}
			// When no unmarked slot is left, -1 is returned.
			if(24 - len - idx <= 0)
				return -1;
			Random rand = new Random(System.currentTimeMillis());
			// ra picks the ra-th unmarked slot, so each free slot is equally likely; this holds
			// only when the list entries are distinct and are not answer slots.
			int ra = rand.nextInt(24 - len - idx);
			int j=0;
			for(int i=0;i<24;i++)
			{
				if(answ[i] != 1)
				{
					if(j == ra)
						return i;
					j++;
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return -1;
	}
	public int getTipIdx(int[] list, int idx)
	{
		int lv = getRealLevel(getLevel());
		JSONObject object = (JSONObject)mSubjectArray.opt(lv - 1);
		try
		{
			String key = object.getString("key");
			String s = key.substring(idx * 3,idx * 3 + 3);
			int t = Integer.parseInt(s);
			// Decodes only character idx, with divisor 10 + (lv + idx) % 5, the same one
			// compareAnswer uses for that position.
			return t / (10 + (lv + idx)%5);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return -1;
	}
	public boolean compareAnswer(String input)
	{
		int lv = getRealLevel(getLevel());
		JSONObject object = (JSONObject)mSubjectArray.opt(lv - 1);
		try
		{
			String key = object.getString("key");
			int len = getAnswerLen();
			String text = getAnswerText();
			String temp = "";
			// The expected answer is built from the characters of text at the decoded positions
			// and must match the input exactly.
			for(int i=0; i<len; i++)
			{
				String s = key.substring(i * 3,i * 3 + 3);
				int t = Integer.parseInt(s);
				t /= 10 + lv%5 ;
				temp += text.substring(t,t+1);
				lv++;
			}
			if(temp.compareTo(input) == 0)
				return true;
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	public int getInstall()
	{
		return mInstall;
	}
	public void setInstall(int mInstall)
	{
		// The new value is saved at once, along with the level and score.
		this.mInstall = mInstall;
		saveToFile();
	}
}
