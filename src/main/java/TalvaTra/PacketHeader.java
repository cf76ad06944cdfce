/*
 * Holds and checks the fixed header at the start of each datagram. setHeader reads the fields in
 * wire order from a buffer positioned at its start. If the begin and end marker bytes match, it
 * recomputes ClassCRC over the bytes after the CRC field and compares the result with hCrc. clear
 * resets every field, so a failed parse keeps no values from the previous packet.
 */
package TalvaTra;

import java.nio.ByteBuffer;

class PacketHeader {
	
	public byte hBegin;
	public short hCrc;
	public int id;
	public byte verMajor;
	public  byte verMinor;
	public byte[] name=new byte[16];
	public byte type;
	public short dataSize;
	public short dataCrc;
	public byte hEnd;
	
	/**
	 * Bytes 3 to 29 are covered: id, the two versions, name, type, dataSize and dataCrc,
	 * 4+1+1+16+1+2+2 = 27. The begin marker, the CRC itself and the end marker are not covered.
	 */
	private static final int headerCrcOffset=3;
	private static final int headerCrcSize=27;
	public static final byte HBegin = (byte)0x55;
	public static final byte HEnd   = (byte)0xAA;
	
	/**
	 * Header size 1+2+4+1+1+16+1+2+2+1 = 31 bytes, so the payload starts at this offset.
	 */
	public static final int packetDataOffset = 31; 
	private ClassCRC crc = new ClassCRC(); 

	public void clear(){
		hBegin   = 0;
		hCrc     = 0;
		id       = 0;
		verMajor = 0;
		verMinor = 0;
		for(int i=0; i<name.length; i++) name[i]=0; 
		type     = 0;
		dataSize = 0;
		dataCrc  = 0;
		hEnd     = 0;
		
	}

	/**
	 * Returns 1 when both markers and the CRC match and -1 otherwise; multi-byte fields use
	 * whatever byte order the buffer has.
	 */
	public int setHeader( ByteBuffer buff ) {
		
		int rc = -1;
		byte[] dst = new byte[headerCrcSize];
		
		hBegin            = buff.get();
		hCrc			  = (short)(buff.getShort() & 0x0000FFFF);
		id                = buff.getInt();
		verMajor          = buff.get();
		verMinor          = buff.get();
		buff.get(name);
		type              = buff.get();
		dataSize		  = (short)(buff.getShort() & 0x0000FFFF);
		dataCrc			  = (short)(buff.getShort() & 0x0000FFFF);
		hEnd              = buff.get();
		
		if( hBegin==HBegin && hEnd==HEnd ) {
	        
	        // The absolute position 3 assumes the header begins at index 0 of the buffer;
	        // afterwards the position is left at 30, not at the end of the header.
	        buff.position(headerCrcOffset);
	        buff.get(dst);
	        short pCrc = crc.getCRC16(dst, ClassCRC.CRC_Init );
	        
	        if( pCrc!=hCrc ) {
	        	// bad crc
	        	hBegin = 0;
	        	System.err.println("UDPreader: bad header crc: "+pCrc+" "+hCrc);
	        } else rc = 1; // ok
	        
		}
		
        return rc;
	}
	
}
