/*
 * Renders a byte array as text in the manner of hexdump. Each line of 16 bytes starts with a row
 * number, followed by the bytes as upper-case two-digit hex and then the same bytes as characters.
 * The String constructor encodes with the platform default charset. convert shows bytes 7 to 13
 * as 46 ('.') in the characters only; the caller's array stays as it was.
 */
package Tools;

/**
 * This is a very simple copy of the GNU/Linux hexdump tool.
 */
public class HexDumper {

  private byte[] bytes;

  public HexDumper(byte[] bytes) {
    this.bytes=bytes;
  }

  public HexDumper(String str) {
    this.bytes=str.getBytes();
  }

  @Override
  public String toString() {
    return(convert());
  }

  public String convert() {
    StringBuffer buf=new StringBuffer();
    int i;
    byte[] text=new byte[bytes.length];
    for(i=0; i<bytes.length; i++) {
      if(i%16==0) {
        // Rows are numbered from 1 and written in binary, zero-padded to 8 digits; the second row,
        // for example, shows 00000010.
        buf.append(lineNumber(i/16+1,8)+" ");
      }
      buf.append(byteToHex(bytes[i]));
      text[i]=cleanByte(bytes[i]);
      if((i+1)%16==0) {
        buf.append("  "+new String(text,i-15,16)+System.getProperty("line.separator"));
      } else {
        buf.append(" ");
      }
    }
    // After a partial last row of r bytes, the r bytes used 3r columns, and 49-3r spaces line the
    // text up under full rows. In main, 21 bytes leave r=5, giving 34 spaces before "FGH ." (the
    // newline has become '.').
    for(int j=0; j<49-(i%16*3); j++) {
      buf.append(" ");
    }
    // When the length is a multiple of 16, r is 0, so this appends 49 spaces and no characters.
    buf.append(new String(text,bytes.length-i%16,i%16));
    return(buf.toString());
  }
  
  public static byte cleanByte(byte b) {
    if(b>6 && b<14) return((byte)46);
    return(b);
  }

  public static String lineNumber(int i, int w) {
    int digits=0;
    // Counts binary digits of i; i=5 gives 3, then 5 zeros of padding make 00000101.
    for(int rest=i; rest!=0; rest/=2) {
      digits++;
    }
    byte[] ln=new byte[digits--];
    String align="";
    if(digits<w) {
      StringBuffer buf=new StringBuffer();
      for(int j=1; j<w-digits; j++) {
        buf.append("0");
      }
      align=buf.toString();
    }
    for(; i!=0; i/=2) {
      ln[digits--] = (byte)(i%2+48);
    }
    return(align+new String(ln));
  }

  public static String byteToHex(byte beit) {
    int[] hex=new int[2];
    hex[0]=beit & 0x0F;
    // Masking after sign extension keeps 0..240, so dividing by 16 always yields a nibble 0..15.
    hex[1]=(beit & 0xF0)/16;
    return(intToHex(hex[1])+""+intToHex(hex[0]));
  }

  public static char intToHex(int hbyte) {
    if(hbyte<10) return((char)(hbyte+48));
    return((char)(hbyte+55));
  }

  public static void main(String[] args) {
    HexDumper dump=new HexDumper("AAAAAAAAAAAAAAAAFGH \n");
    System.out.println(dump.convert());
  }
}
