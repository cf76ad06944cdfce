/*
 * Parses a binary file of fixed 27-byte little-endian records (second, minute and hour bytes, then
 * twelve shorts, 3 + 12*2 = 27 bytes) into HistogramData objects and merges them into the list
 * his. readFile reads the whole file into one buffer and decodes it in passes of up to 1600
 * records. appendData places each decoded record by timestamp: older than the list's first entry
 * goes to the front, newer than its last goes to the end, anything else is dropped. Timestamps are
 * ordered by checkTimestamp.
 */
package FileIO;

import ZaltaRen.DevRealTime;
import ZaltaRen.HistogramData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class FileIO_2
{
	/**
	 * Holds all merged records, kept in timestamp order by appendData; it lives as long as this
	 * object, so repeated readFile calls merge into the same list.
	 */
	private ArrayList<HistogramData> his = new ArrayList<HistogramData>();

	/**
	 * Compares year, month, date, hour, minute and second in that order and returns -1, 0 or 1 at
	 * the first field that differs, for example 10:05:00 against 10:04:59 gives 1 at the minute.
	 */
	private int checkTimestamp(HistogramData left, HistogramData right)
	{
		if (left.rtc.year < right.rtc.year) return -1;
		if (left.rtc.year > right.rtc.year) return 1;
		if (left.rtc.month < right.rtc.month) return -1;
		if (left.rtc.month > right.rtc.month) return 1;
		if (left.rtc.date < right.rtc.date) return -1;
		if (left.rtc.date > right.rtc.date) return 1;
		if (left.rtc.hour < right.rtc.hour) return -1;
		if (left.rtc.hour > right.rtc.hour) return 1;
		if (left.rtc.minute < right.rtc.minute) return -1;
		if (left.rtc.minute > right.rtc.minute) return 1;
		if (left.rtc.second < right.rtc.second) return -1;
		if (left.rtc.second > right.rtc.second) return 1;
		return 0;
	}

	//append data in order and append if file newer append in end or beggining
	private void appendData(HistogramData[] hData, int len)
	{
		int aSize = his.size();
		HistogramData first;
		int i,cmp,begin = 0;
		
		if(aSize<1)//nothing stored yet
		{
			for(i=0;i<len;i++)
			{
				his.add(hData[i]);
			}
			System.out.println("DEV: new his data = "+len);
			return;
		}
		first = his.get(0);
		
		
		for(i=0;i<len;i++)
		{
			// A record equal to the first entry is skipped as already held.
			cmp = checkTimestamp(hData[i], first);
			if(cmp!=0)
			{
				// Older records go before the first, in batch order.
				if(cmp<0)
				{
					his.add(begin++, hData[i]);
					System.out.println("DEV: begin data");
				}else{
					// The last entry is fetched again on each record, so an append raises the bar
					// for the records after it in the same batch.
					cmp = checkTimestamp(hData[i], his.get(his.size()-1));
					// With his holding 10:00 to 10:05, the record 10:06 is appended, while 10:03
					// or 10:05 is neither older than the first nor newer than the last and is
					// dropped.
					if(cmp>0)
					{
						his.add(hData[i]);
						System.out.println(String.format("DEV: end data %02X:%02X:%02X",hData[i].rtc.hour,hData[i].rtc.minute,hData[i].rtc.second));
					}
				}
			}
		}
		
		
	}
	public void readFile(File file) 
	{
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// The buffer holds the whole file, so the file length must fit in an int.
			ByteBuffer buff = ByteBuffer.allocate( (int)file.length() );
			buff.order(ByteOrder.LITTLE_ENDIAN);
			buff.clear();
			buff.rewind();
			int x;
		    fis.read( buff.array() );
		    buff.rewind();
		    System.out.println("FileIO: "+file.getName()+" size="+file.length());
		    x = 0;
		    //read while at least one whole 27 byte record is left
		    while(buff.capacity() - buff.position() >= 27)
		    {
		    	x++;
			    int rec;
				int i;
				HistogramData histo[] = new HistogramData[1600];//at most 1600 records per pass
				rec = 0;
				// i follows the buffer position, 27 bytes per record, so the loop stops before a
				// partial tail; a 60-byte file gives two records and leaves 6 bytes unread.
				for(i = buff.position();buff.capacity()-i >= 27 && rec < histo.length;rec++)
				{
					histo[rec] = new HistogramData();
					histo[rec].rtc = new DevRealTime();
					histo[rec].data = new short[12];
					try{
						histo[rec].rtc.second = buff.get();
						histo[rec].rtc.minute = buff.get();
						histo[rec].rtc.hour = buff.get();
						for(int j=0;j<histo[rec].data.length ;j++)
						{
							histo[rec].data[j] = (buff.getShort());
						}
				    }catch(Exception e){
				    	
				    }
					i += 27;
				}
				if(rec>0)
				{
					appendData(histo, rec);
				}
			    System.out.println("FileIO: histogram data " + his.size() + " received = " + rec + "/"+file.length());    
		    }
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
