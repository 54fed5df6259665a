package com.dalvolix.j.dispatch;

import java.io.File;

/**
 * DataPort
 * 
 * The Toy's Commands, One Method Each
 * 
 */
public interface DataPort {

	/**
	 * Get The Firmware Version (GETVERSION)
	 * 
	 * @return Version Bytes
	 */
	public byte[] getVersion();

	/**
	 * Enable Or Disable The Buttons (ENABLEBUTTON)
	 * 
	 * @param enable Required State
	 * @return True if Operation Succeeds, Else False
	 */
	public boolean setGlobalSwitch(boolean enable);

	/**
	 * Play A File At Once (PLAYINSTFILE)
	 * 
	 * @param index File Index
	 * @param value 0 For ROM, 1 For The User Area
	 * @return True if Operation Succeeds, Else False
	 */
	public boolean playFile(int index, byte value);

	/**
	 * Log In (LOGIN)
	 * 
	 * @param index Login Code
	 * @return True if Accepted, Else False
	 */
	public boolean login(int index);

	/**
	 * Set A GPIO Pin (SETGPIO)
	 * 
	 * @param flag Pin
	 * @param enabled Required State
	 * @return True if Operation Succeeds, Else False
	 */
	public boolean setGpioStatus(byte flag, boolean enabled);

	/**
	 * Switch An LED On, Flashing (LEDON)
	 * 
	 * @param led LED
	 * @param on On Time
	 * @param off Off Time
	 * @return True if Operation Succeeds, Else False
	 */
	public boolean setLedFlash(byte led, byte on, byte off);

	/**
	 * Set A GPIO Pin's Direction (SETGPIODIR)
	 * 
	 * @param gpio Pin
	 * @param direction Direction
	 * @return True if Operation Succeeds, Else False
	 */
	public boolean setGpioDirection(byte gpio, byte direction);

	/**
	 * Walk The LEDs (LEDWALK)
	 * 
	 * @param value Walk Parameter 1
	 * @param value2 Walk Parameter 2
	 * @param value3 Walk Parameter 3
	 * @return True if Operation Succeeds, Else False
	 */
	public boolean setLedWalk(byte value, byte value2, byte value3);

	/**
	 * Switch An LED Off (LEDOFF)
	 * 
	 * @param value LED
	 * @return True if Operation Succeeds, Else False
	 */
	public boolean setLedOff(byte value);

	/**
	 *  Play A ROM File (PLAYFILE)
	 *  
	 *  @param index File Index
	 *  @return Play Time, Or -1
	 */
	public int playRomFile(int index);

	/**
	 * Set The System Option Byte (SYSOPTCTRL)
	 * 
	 * @param value Option Value
	 */
	public void setSystemOption(byte value);

	/**
	 * Return The User Area's Size (GETUSRSIZE)
	 */
	public int getStorageSize();

	/**
	 * Play Data Of The User Area (PLAYUSRDATA)
	 * 
	 * @param base Start Address
	 * @param ofst Loop Length
	 * @return Play Time, Or -1
	 */
	public int playData(int base, int ofst);

	/**
	 * Stop Playing (PLAYSTOP)
	 */
	public void stop();

	/**
	 * Get A File Of The Toy (GETFILE)
	 * 
	 * @param flag File Index
	 * @return File File Object
	 */
	public File readFile(int flag);
	
	/**
	 * Get Busy State (CHECKBUSY)
	 * 
	 * @return True if The Toy Is Playing, Else False
	 */
	public boolean isBusy();

	/**
	 * Play A User File (PLAYUSRFILE)
	 * 
	 * @param value File Index
	 * 
	 * @return Play Time, Or -1
	 */
	public int playFlashFile(int value);

	/**
	 * Get An LED's Toggle Timer (LEDGETTIMER)
	 * 
	 * @param value LED
	 * 
	 * @return  Timer Value
	 */
	public int getLedToggleTimer(byte value);

	/**
	 * Get The GPIO Pins (GETGPIOINFO)
	 * 
	 * @return Pin States
	 */
	public int getGpioInfo();

	/**
	 * Get The Buttons' State (GETSTATUS)
	 * 
	 * @return Button Bits
	 */
	public int readButtons();

	/**
	 * Read A Counter Input (DIGITINPUT)
	 * 
	 * @param zone Zone
	 * @param offset Offset
	 * @return Counter Value
	 */
	public int readCounter(byte zone, byte offset);

	/**
	 * Set An LED's Toggle Timer (LEDSETTIMER)
	 * 
	 * @param value LED
	 * @param fromIndex Timer Value
	 */
	public void setLedToggleTimer(byte value, int fromIndex);

	/**
	 * Authenticate With A Pattern (AUTH)
	 * 
	 * @param with Pattern
	 * @return Result Code
	 */
	public int authenticate(byte[] with) throws InvalidParamsException;

	/**
	 * Send A No-Operation (NOP)
	 */
	public void sendNop();

	/**
	 * Get The LEDs' State (LEDSTATUS)
	 * 
	 * @return LED Bits
	 */
	public int getLedStatus();
}
