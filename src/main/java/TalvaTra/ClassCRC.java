/*
 * Computes a 16-bit checksum over a byte array. getCRC16 seeds the crc field with the given start
 * value, then feeds each byte through updateCRC16_CCITT, which folds the byte into the low half of
 * the running value and rewrites the field. Because the running value lives in the instance, one
 * object must not compute two checksums at once.
 */
package TalvaTra;

public class ClassCRC {

	final public static short CRC_Init = (short)(0xffff); 
	private short crc;
	
	private void updateCRC16_CCITT( byte newByte ) {

		int _newByte = newByte;
		int _crc = crc;
		
		_newByte &= 0xff;
		_crc &= 0xffff;

	    _newByte ^= (_crc & 0xff);
	    
        int tmp = _newByte;
	    tmp <<= 4;
	    tmp &= 0xff;
	    _newByte ^= tmp;
	    
	    _crc = _newByte;
	    _crc <<= 8;
	    _crc &= 0xffff;

	    tmp = crc;
	    tmp &= 0xffff;
	    tmp >>>= 8;
	    tmp &= 0xff;
	    
	    _crc |= tmp;
	    
	    _crc &= 0xffff;

	    tmp = _newByte;
	    tmp &= 0xff;
	    tmp >>>= 4;
	    tmp &= 0x000f;

	    _crc ^= tmp;
	    
	    tmp = _newByte;
	    tmp &= 0xff;
	    tmp <<= 3;
	    tmp &= 0x07f8;
	    _crc ^= tmp;
	    
	    crc = (short)(_crc & 0xffff);	    
	}
	
	
	public short getCRC16( byte[] buff, short crcInit ){
		crc = crcInit;
		for(int i=0; i<buff.length; i++){
			updateCRC16_CCITT(buff[i]);
		}
		return crc;
	}

}
