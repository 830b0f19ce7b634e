/*
 * Keeps each named byte array as the single record of a RecordStore of that name, reached through
 * the store's first enumerated record, and closes the store after each call.
 */
import javax.microedition.rms.RecordStore;

/**
 * One record in the RecordStore of each name.
 */
public class Storage
{
    public static void write(String name, byte[] data)
    {
        try{
            RecordStore rs=RecordStore.openRecordStore(name,true);

            // The first write adds the record and later ones overwrite it, so the store holds one
            // record.
            if(rs.getNumRecords()==0)
                rs.addRecord(data,0,data.length);
            else
                rs.setRecord(rs.enumerateRecords(null,null,false).nextRecordId(),data,0,data.length);

            rs.closeRecordStore();
        }
        catch(Exception e)
        {
            System.out.println("Exception during writing "+name);
        }
    }

    /**
     * Returns null when there is no such record.
     */
    public static byte[] read(String name)
    {
        byte[] data=null;

        try{
            // Opened without create, so a missing store throws and read keeps null.
            RecordStore rs=RecordStore.openRecordStore(name,false);

            if(rs.getNumRecords()>0)
                data=rs.getRecord(rs.enumerateRecords(null,null,false).nextRecordId());

            rs.closeRecordStore();
        }
        catch(Exception e)
        {
        }
        return data;
    }
}
