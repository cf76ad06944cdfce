/*
 * Receives device datagrams on a UDP port in a background thread and applies their contents to
 * Device objects. run polls a non-blocking DatagramChannel, and each datagram lands in the shared
 * buffer dst. parse validates it through PacketHeader and a payload CRC, looks up the Device by
 * header id through the DevInterface given to setInterface, and then applies the payload according
 * to the header type. init binds the channel and steps through ListenPorts on each failed attempt.
 * dst, header and received are reused for every packet, so parsing must stay on the reader thread.
 */
package TalvaTra;

import ZaltaRen.DevInterface;
import ZaltaRen.Device;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.DatagramChannel;

public class UDPReader extends Thread {

    /**
     * init uses one entry per call and advances usedPort, so a failed bind on 6666 makes the next
     * attempt use 8080. If both fail, the following call indexes past the array and throws
     * ArrayIndexOutOfBoundsException.
     */
    final static private int[] ListenPorts = {6666, 8080};
    private int   usedPort = 0;
    private boolean started = false;
    
    /**
     * Byte count of the current datagram, taken from dst's position right after receive. parse
     * compares it with dataSize because the limit stays at capacity and bytes past it are left
     * over from earlier datagrams.
     */
    private int received;
    private DatagramChannel channel;
    private SocketAddress   address;
    
    /**
     * Holds one datagram at a time; DatagramChannel.receive drops whatever part of a longer
     * datagram does not fit in the 2500 bytes.
     */
    private ByteBuffer dst = ByteBuffer.allocate(2500);
    
    private DevInterface devInterface;
    private PacketHeader header = new PacketHeader();
    private ClassCRC crcCpu=new ClassCRC();
    
    /**
     * Returns 0 once both CRCs pass, even if no device matches the id; -2 when dataSize is
     * negative or exceeds what was received; -1 otherwise. run ignores the result. Expects dst at
     * position 0 with little-endian order.
     */
    private int parse(){
    	
    	int rc=-1; // rc: -1 => bad packet, -2 => no data, 0 => ok
    	
    	header.clear();
    	header.setHeader(dst);
    	
    	// setHeader zeroes hBegin on a header CRC mismatch, so this marker check also rejects bad
    	// header CRCs.
    	if( header.hBegin == PacketHeader.HBegin  &&  header.hEnd == PacketHeader.HEnd ) {
    		
    		// dataSize is a signed short, so a wire value above 32767 reads as negative and is
    		// refused here before it reaches new byte[]. Example: dataSize 10 needs at least 31 +
    		// 10 = 41 received bytes.
    		if(header.dataSize < 0 || received < PacketHeader.packetDataOffset + header.dataSize ) {
        		// error no data in packet
        		rc=-2;
        	}
        	else {
        		// data crc 
                dst.position(PacketHeader.packetDataOffset);		
            	byte[] data = new byte[header.dataSize];
                dst.get(data);
                // The payload CRC covers exactly dataSize bytes starting at offset 31, with the
                // same start value as the header CRC.
                int crc = crcCpu.getCRC16(data, ClassCRC.CRC_Init);
                
                if( crc != header.dataCrc ) {
                	System.err.println("UDPreader: bad data crc: "+crc+" != "+header.dataCrc);
                }
                else {
                	rc=0;
                	
                	// Returns to the payload start after the CRC read, so the type handlers below
                	// read from the first payload byte.
                	dst.position(PacketHeader.packetDataOffset);
                	
                	Device dev = devInterface.getDevice(header.id);
                	
                	if( dev==null ) {
                		System.err.println("Device not found");
                	}
                	else {
                		// Every accepted packet refreshes the device's sender address, firmware
                		// version and name before the type-specific data is applied.
                		dev.setSocketAddress(address);
                		dev.setFW(header.verMajor, header.verMinor);
                		// A leading zero byte means no name. Otherwise all 16 bytes, trailing zero
                		// bytes included, are decoded with the platform default charset.
                		if( header.name[0]==0 ) dev.setName(null);
                		else dev.setName(new String(header.name));
                		
                		// Type 2 payload: two bytes that must be 'O' and 'K', then one response
                		// byte passed to the device.
                		if(header.type == 2){
                			byte o = dst.get();
                			byte k = dst.get();
                			byte response = dst.get();
                			if( o=='O' && k=='K' ) dev.setResponse(response);
                		}
                		
                		// Type 3 hands the whole payload over unparsed.
                		if(header.type == 3){
                			byte[] dataH = new byte[header.dataSize];
                            dst.get(dataH);
                            dev.setHistogramData(dataH);
                		}
                		
                		// The type 0 payload is a sequence of records, each a type byte, a length
                		// byte and that many bytes; the device state is set to 0 before they are
                		// read.
                		if(header.type== 0){
                			dev.setState((byte)0);
                			
                			
                			// Loops while fewer than dataSize payload bytes have been consumed;
                			// the check runs only between records.
                			while(header.dataSize>dst.position()-PacketHeader.packetDataOffset){
                				byte type=dst.get();
                				byte len;
                				switch(type){
                					//config
                					case 0: return rc;
                					// Config record: one address byte, then sub-records of sub
                					// type, sub length and data, all counted in len. Example:
                					// length 10 holding the address, 'L', 7 and seven data bytes
                					// goes 10 → 9 → 7 → 0 and ends the loop.
                					case 0x43: //C
                						byte l=dst.get();
                						// Length bytes are signed, so values of 128 and up read as
                						// negative, and the len checks below then read nothing
                						// more for the record.
                						len = l;
                						byte addr =0;
                						if(len >= 1){
                							addr=dst.get();
                							len--;
                							boolean parsed = false;
                							
                							// Needs at least 2 bytes for a sub type and a sub
                							// length; a single leftover byte is skipped after the
                							// loop.
                							while(len >= 2 && !parsed){
                								byte sub=dst.get();
                								len--;
                								l = dst.get();
                								len--;
                								byte manuf;
                								short mCap;
                								
                								switch(sub){
                								case 0x67: //g
                									// Channel group: the first data byte of the
                									// sub-record.
                									if(l>=1){
                										byte grp=dst.get();
                										dev.setChannelGroup(addr, grp);
                										len--;l--;
                									}
                									break;

                								case 0x6E: //n
                									// A channel name is taken only when the sub length
                									// is exactly 24.
                									if(l==24){
                										byte[] name=new byte[l];
                										dst.get(name);
                										dev.setChannelName(addr, name);
                										len-=l;
                										l=0;
                									}
                									break;
                								case 0x4C: //L
                									// Loadcell sub-record: a manufacturer byte and three
                									// little-endian shorts, 1 + 3×2 = 7 bytes.
                									if(l>=7){
                										manuf = dst.get();
                										short lCap = dst.getShort();
                										short lMax = dst.getShort();
                										short lMin = dst.getShort();
                										dev.setLoadcell(addr, manuf, lCap, lMax, lMin);
                										len-=7;
                										l-=7;
                									}
                									break;
                								case 0x4D: //M
                									// Motor sub-record: a manufacturer byte plus five
                									// shorts, 1 + 5×2 = 11 bytes. The capacity goes to
                									// setMotor and the other four shorts to setLimWarn.
                									if(l>=11){
                										manuf = dst.get();
                										mCap = dst.getShort();
                										short limMax= dst.getShort();
                										short limMin= dst.getShort();
                										short warnMax= dst.getShort();
                										short warnMin= dst.getShort();
                										dev.setMotor(addr, manuf, mCap);
                										dev.setLimWarn(addr, limMax, limMin, warnMax, warnMin);
                										len-=11;
                										l-=11;
                										
                									}
                									break;
                									
                								// Unknown sub types are skipped by their sub length.
                								default:
                									if(l>0){
                										byte[] dummy=new byte[l];
                										dst.get(dummy);
                										len-=l;
                									}
                								}
                							}
                						}
                						// Skips whatever the record length still covers, so the
                						// next record starts at the right offset.
                						if(len>0){
                							byte[] param=new byte[len];
                							dst.get(param);
                						}
                						
                						
                						break;								
                					// Group record: the length counts the group byte, and 45 bytes
                					// follow it: a 24-byte name, four ints, an error byte and an
                					// int weight (24 + 16 + 1 + 4).
                					case 0x47: //G
                						len = dst.get();
                						byte grp=dst.get();
                						len--;
                						if(len >= 45){
                							byte[] name = new byte[24];
                							dst.get(name);
                							int lmax=dst.getInt();
                							int lmin=dst.getInt();
                							int wmax=dst.getInt();
                							int wmin=dst.getInt();
                							byte err=dst.get();
                							int weight=dst.getInt();
                							dev.setGroupSetup(grp, name, lmax, lmin, wmax, wmin);
                							dev.setGroupWeight(grp, weight, err);
                							len-=45;
                						}
                											
                						if(len>0){
                							byte[] param=new byte[len];
                							dst.get(param);
                						}								
                						break;
                					case 0x48: //H
                						len = dst.get();
                						// Network record: byte arrays of 6, 4, 4 and 4 bytes plus
                						// one flag byte = 19.
                						if(len >= 19){
                							byte hw[] = new byte[6];
                							byte ip[] = new byte[4];
                							byte nm[] = new byte[4];
                							byte gw[] = new byte[4];
                							dst.get(hw);
                							dst.get(ip);
                							dst.get(nm);
                							dst.get(gw);
                							byte dhcp=dst.get();
                							dev.setNetStatus(dhcp, hw, ip, nm, gw);
                							len-=19;
                						}
                						if(len>0){
                							byte[] param=new byte[len];
                							dst.get(param);
                						}

                						break;
                					case 0x4C: //L
                						len = dst.get();
                						// Loadcell type record: index byte, 32-byte name, a short
                						// max and a byte, 1 + 32 + 2 + 1 = 36.
                						if(len >= 36){
                							byte[] name=new byte[32];										
                							byte index=dst.get();
                							dst.get(name);
                							short max=dst.getShort();
                							byte zero=dst.get();
                							dev.setLoadcellType(index, name, max, zero);
                							len-=36;
                						}
                						if(len>0){
                							byte[] param=new byte[len];
                							dst.get(param);
                						}
                						break;
                					case 0x4E: //N
                						len = dst.get();
                						// Carries as many 12-byte link entries as fit (1 + 1 +
                						// 4-byte id + 6-byte array). For example, length 25 yields
                						// two entries and one skipped byte.
                						while(len>=12){
                							byte mac[]=new byte[6];
                							byte pos=dst.get();
                							byte link=dst.get();
                							int id=dst.getInt();
                							dst.get(mac);
                							dev.setLinkData(pos, link, id, mac);
                							len-=12;
                						}
                						if(len>0){
                							byte[] param=new byte[len];
                							dst.get(param);
                						}
                						break;
                					case 0x53: //S
                						len = dst.get();
                						addr =0;
                						// Module record: address and rele byte, then an optional
                						// 24-byte name, so the name is read only when the length
                						// is at least 26.
                						if(len >= 2){
                							addr=dst.get();
                							byte rele=dst.get();
                							dev.setModuleReleSetup(addr, rele);
                							len-=2;
                						}
                						if(len >= 24){
                							byte name[]=new byte[24];
                							dst.get(name);
                							dev.setModuleName(addr, name);
                							len -=24;
                						}
                						if(len>0){
                							byte[] param=new byte[len];
                							dst.get(param);
                						}

                						
                						break;
                						
                					    //test
                					case 0x41: //A
                						len = dst.get();
                						// Two optional ints in fixed order; a length of 4 delivers
                						// only the first.
                						if(len>=4){
                							int ax=dst.getInt();
                							dev.setAxisSize(ax);
                							len-=4;
                						}
                						if(len>=4){
                							int ax=dst.getInt();
                							dev.setGroupAxisSize(ax);
                							len-=4;
                						}
                						if(len>0){
                							byte[] param=new byte[len];
                							dst.get(param);
                						}								
                						break;
                					case 0x73: //s
                						len = dst.get();
                						addr =0;
                						// The version needs 3 bytes and the status triple a
                						// further 3, so a length of 3 sets only the version.
                						if(len >= 3){
                							addr=dst.get();
                							byte major=dst.get();
                							byte minor=dst.get();
                							dev.setModuleVer(addr, major, minor);
                							len-=3;
                						}
                						if(len >= 3){
                							byte rSt=dst.get();
                							byte limit=dst.get();
                							byte warning=dst.get();
                							dev.setModuleErr(addr, rSt, limit, warning);
                							len-=3;
                						}
                						if(len>0){
                							byte[] param=new byte[len];
                							dst.get(param);
                						}

                						
                						
                						break;
                					case 0x57: //W
                						len = dst.get();
                						addr =0;
                						// Weight record layout: address and short weight (3
                						// bytes), a 4-byte field that is read and discarded, then
                						// a short max (2 bytes), 9 bytes in all.
                						if(len >= 3){
                							addr=dst.get();
                							short w=dst.getShort();
                							dev.setWeight(addr, w);
                							len-=3;
                						}
                						if(len >= 4){
                							// skipped field
                							dst.getInt();
                							len-=4;
                						}
                						if(len >= 2){
                							short max=dst.getShort();
                							dev.setWeightMax(addr, max);
                							len-=2;
                						}
                						if(len>0){
                							byte[] param=new byte[len];
                							dst.get(param);
                						}

                						
                						
                						break;
                						
                					    //info
                					case 0x69: //i
                						len = dst.get();
                						// Info record fields are read in fixed order, each only if
                						// the remaining length covers it. All of them take 2 + 5 +
                						// 8 + 7 + 4 = 26 bytes, and a shorter record delivers just
                						// the leading fields that fit.
                						if(len >= 2){
                							byte major=dst.get();
                							byte minor=dst.get();
                							dev.setBmpVer(major, minor);
                							len-=2;
                						}
                						if(len >= 5){
                							byte sn[]=new byte[5];
                							dst.get(sn);
                							dev.setDevSerial(sn);
                							len-=5;
                						}
                						if(len >= 8){
                							long up=dst.getLong();
                							dev.setTimes(up);
                							len-=8;		
                						}
                						if(len >= 7){
                							byte[] dt=new byte[7];
                							dst.get(dt);
                							dev.setDevRealTime(dt);
                							len-=7;
                						}
                						if(len >= 4){
                							int bp=dst.getInt();
                							dev.setBypassDevTime(bp);
                							len-=4;
                						}
                						if(len>0){
                							byte[] param=new byte[len];
                							dst.get(param);
                						}

                						
                						
                						break;
                					// Unknown record types are skipped by their length byte.
                					default:
                						len =dst.get();
                						if(len>0){
                							byte[] param=new byte[len];
                							dst.get(param);
                						}
                						break;
                				}
                				
                			}
                			
                		}
                	}
                	
                	

                }

        	}

    	}

        return rc;
    }
    
        
	/**
	 * Waits one second, then polls forever. An exception that escapes the per-packet catch, such
	 * as an IOException from receive or one thrown by init, prints its stack trace and ends the
	 * thread.
	 */
	@Override
	public void run() {

		try {
			sleep(1000);
		} catch( Exception e ) {
		}
		
		try {
			
			for(;;){
	
				// Retries binding on each pass until it succeeds; init itself sleeps a second
				// after a failure and moves on to the next port.
				if( !started ) init();
				else {
				
					// clear resets the position to 0 and the limit to capacity, so a full 2500
					// bytes can be received.
					dst.clear();
					dst.rewind();
					// Non-blocking receive returns null when no datagram is waiting; the loop then
					// sleeps 1 ms and polls again.
					address = channel.receive(dst);
					
					if( address == null ) sleep(1);
					else {
						
						// The position after receive equals the number of bytes stored. rewind
						// then sets it to 0 without touching the limit, which parse relies on.
						received = dst.position();
		                dst.rewind();
						
						// Runtime errors from one datagram are logged, and the loop moves on to
						// the next. Examples are buffer underflow, a negative array size from a
						// signed length, or a null devInterface.
						try {
							parse();
						} catch (RuntimeException e) {
							System.err.println("UDPreader: malformed packet: "+e);
						}
		                
					}
					
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Static, so it holds the port last tried by any reader, even if that bind failed.
	 */
	private static int port = 0;
	public static int getPort(){ return port; }
	
	private void init() {
		
        port = ListenPorts[usedPort];
        usedPort++;
		
        try {
            // Little-endian order is set before started becomes true, so every parse sees it.
            dst.order(ByteOrder.LITTLE_ENDIAN);
            this.channel = DatagramChannel.open();
            // Non-blocking mode makes receive return null instead of waiting, which the polling in
            // run depends on.
            this.channel.configureBlocking(false);
            this.channel.socket().bind(new InetSocketAddress( port) );
            System.out.println("UDP Reader started... UDP="+port);
            started = true;
        } catch (IOException e) {
        	System.err.println("Cannot init UDP reader UDP="+port);
            started = false;
        	try { Thread.sleep(1000); } catch (Exception e1) {};
        }
	}

	/**
	 * Binds in the caller's thread before starting the reader. If that bind fails, run retries on
	 * the next port after its initial one-second sleep.
	 */
	public void startUDPReader(){
		init();
		super.start();
	}

	public int getListenPort(){ return port; }
	
	/**
	 * Must be set before datagrams arrive, because parse calls getDevice on it for every packet
	 * that passes both CRCs.
	 */
	public void setInterface( DevInterface inface ) {
		devInterface = inface;
	}
	
}
