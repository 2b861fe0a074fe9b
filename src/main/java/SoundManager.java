/*
 * Keeps sound, vibration and backlight effects behind static on/off switches; the sound and
 * vibration switches are stored as one-byte records 1 and 2 of the record store GameEffect.
 * Creating an instance sizes the sound table and loads the switches, and sounds are read lazily
 * from the /sound.dat archive on first play. Failures while loading or playing are swallowed, so a
 * sound that cannot load stays silent.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;

public class SoundManager
{

    private static boolean soundEnabled = true;
    private static boolean vibraEnabled = true;
    private static boolean lightsEnabled = true;
    private static Sound[] sounds;
    private static int currentSound;

    protected SoundManager(short numSounds)
    {
        sounds = new Sound[numSounds];
        loadSettings();
    }

    public static void loadSound(int index)
    {
        try
        {
            DataInputStream dis = RecordStoreUtil.openResource("/sound.dat");
            // Same layout as the image archive: a count, count + 1 offsets relative to the end of
            // that table, then the sound bytes.
            int[] offsets = new int[dis.readInt() + 1];
            for (int i = 0; i < offsets.length; i++)
            {
                offsets[i] = dis.readInt();
            }
            byte[] buffer = new byte[offsets[index + 1] - offsets[index]];
            dis.skip(offsets[index]);
            dis.read(buffer);
            sounds[index] = new Sound(buffer, 1);
            sounds[index].init(buffer, 1);
            dis.close();
        }
        catch (Exception e)
        {
        }
    }

    public static void playSound(int soundIndex, boolean loop)
    {
        if (!soundEnabled)
        {
            return;
        }
        try
        {
            if (sounds[soundIndex] == null)
            {
                loadSound(soundIndex);
            }
            // Looping passes a repeat count of 0, which the Nokia Sound API treats as endless;
            // one-shot sounds pass 1. currentSound remembers the latest sound started, which
            // stopSound and disabling sound act on.
            if (loop)
            {
                sounds[soundIndex].play(0);
            }
            else
            {
                sounds[soundIndex].play(1);
            }
            currentSound = soundIndex;
        }
        catch (Exception e)
        {
        }
    }

    public static void stopSound(int index)
    {
        // Only the most recently started sound can be stopped; any other index is ignored.
        if (currentSound == index)
        {
            if (sounds[index] == null)
            {
                return;
            }
            sounds[index].stop();
        }
    }

    public static void vibrate()
    {
        if (!vibraEnabled)
        {
            return;
        }
        try
        {
            DeviceControl.startVibra(100, 200L);
        }
        catch (Exception e)
        {
        }
    }

    public static void flashLights()
    {
        if (!lightsEnabled)
        {
            return;
        }
        DeviceControl.setLights(0, 100);
    }

    private static void loadSettings()
    {
        // An existing store restores both switches, and the setters write them back; a new store
        // gets both records set to 1, matching the fields' enabled default.
        if (RecordStoreUtil.exists("GameEffect"))
        {
            byte[] soundEffect = RecordStoreUtil.readRecord("GameEffect", 1);
            byte[] vibration = RecordStoreUtil.readRecord("GameEffect", 2);
            setSoundEnabled(soundEffect[0] != 0);
            setVibraEnabled(vibration[0] != 0);
        }
        else
        {
            RecordStoreUtil.createRecordStore("GameEffect");
            RecordStoreUtil.addRecord("GameEffect", new byte[]
            {
                1
            });
            RecordStoreUtil.addRecord("GameEffect", new byte[]
            {
                1
            });
        }
    }

    public static boolean getSoundEnabled()
    {
        return soundEnabled;
    }

    public static void setSoundEnabled(boolean se)
    {
        RecordStoreUtil.writeRecord("GameEffect", 1, new byte[]
            {
                (byte)(se ? 1 : 0)
            });
        soundEnabled = se;
        if (!soundEnabled)
        {
            stopSound(currentSound);
        }
    }

    public static boolean getVibraEnabled()
    {
        return vibraEnabled;
    }

    public static void setVibraEnabled(boolean ve)
    {
        RecordStoreUtil.writeRecord("GameEffect", 2, new byte[]
            {
                (byte)(ve ? 1 : 0)
            });
        vibraEnabled = ve;
    }

}
