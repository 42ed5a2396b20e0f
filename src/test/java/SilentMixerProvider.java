/*
 * Registers one mixer through the Java Sound provider interface, with the mixer and its lines all
 * built by line() as dynamic proxies. Each proxy's invoke handler answers calls by method name. It
 * tracks open and running flags, remembers the format given to open, makes write block for as long
 * as the bytes would take to play, and returns false, zero or null for methods it does not name.
 * getLine hands out a fresh proxy of the requested line class, so each line keeps its own state.
 */
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

// Test stand-in for a sound card (the test machine has none): a Java Sound mixer whose lines take any
// format and play nothing, at the speed of real playback, so that the emulator's MMAPI players can start.
public class SilentMixerProvider extends MixerProvider {
    /**
     * The empty body makes an anonymous subclass, because Mixer.Info's constructor is protected.
     */
    static final Mixer.Info INFO = new Mixer.Info("Silent", "tests", "a mixer that plays nothing", "1") {
    };
    /**
     * Clips and source lines of 16-bit signed little-endian stereo PCM (4-byte frames); the
     * unspecified sample and frame rates let format matching accept any rate.
     */
    static final Line.Info[] LINES = new Line.Info[]{
        new DataLine.Info(Clip.class, new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 2, 4, AudioSystem.NOT_SPECIFIED, false)),
        new DataLine.Info(SourceDataLine.class, new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 2, 4, AudioSystem.NOT_SPECIFIED, false))};

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[]{INFO};
    }

    /**
     * Each call returns a new mixer proxy; the info argument is not checked.
     */
    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) line(Mixer.class);
    }

    static Object line(final Class type) {
        return Proxy.newProxyInstance(SilentMixerProvider.class.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            // The format reported until open supplies one: 44.1 kHz, 16-bit, stereo, signed,
            // little-endian, so 4 bytes per frame.
            AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
            boolean open;
            boolean running;

            public Object invoke(Object self, Method m, Object[] a) throws Throwable {
                String n = m.getName();
                Class r = m.getReturnType();
                if (n.equals("getMixerInfo")) return INFO;
                // Only source lines are listed, and the target-line list is empty.
                if (n.equals("getSourceLineInfo") || n.equals("getTargetLineInfo")) return n.equals("getSourceLineInfo") ? LINES : new Line.Info[0];
                // True only for the clip and source-line classes, whatever format the info asks
                // for.
                if (n.equals("isLineSupported")) return Boolean.valueOf(((Line.Info) a[0]).getLineClass() == Clip.class || ((Line.Info) a[0]).getLineClass() == SourceDataLine.class);
                if (n.equals("getLine")) return line(((Line.Info) a[0]).getLineClass());
                if (n.equals("getLineInfo")) return new DataLine.Info(type, format);
                if (n.equals("open")) {
                    // The format comes from an AudioFormat argument or, for a clip opened on a
                    // stream, from the stream's format; open with no argument keeps the current
                    // format.
                    if (a != null && a.length > 0 && a[0] instanceof AudioFormat) format = (AudioFormat) a[0];
                    if (a != null && a.length > 0 && a[0] instanceof AudioInputStream) format = ((AudioInputStream) a[0]).getFormat();
                    open = true;
                    return null;
                }
                // close, start, loop and stop only change a flag, then fall through to the final
                // null, which suits their void return.
                if (n.equals("close")) open = false;
                if (n.equals("isOpen")) return Boolean.valueOf(open);
                if (n.equals("start") || n.equals("loop")) running = true;
                if (n.equals("stop")) running = false;
                if (n.equals("isRunning") || n.equals("isActive")) return Boolean.valueOf(running);
                if (n.equals("getFormat")) return format;
                if (n.equals("write")) {
                    int len = ((Integer) a[2]).intValue();
                    // Sleeps for the playing time of len bytes, at least 1 ms. For example, 4096
                    // bytes at 4 bytes per frame and 44100 frames/s gives 4096 / 176400 s, about
                    // 23 ms, which paces the writer as real playback would.
                    Thread.sleep(Math.max(1, (long) (1000.0 * len / (format.getFrameSize() * format.getFrameRate()))));
                    return Integer.valueOf(len);
                }
                // Buffer size and free space both always read 4096 bytes.
                if (n.equals("getBufferSize") || n.equals("available")) return Integer.valueOf(4096);
                // Clips report one frame and 1000 microseconds, whatever was loaded.
                if (n.equals("getFrameLength")) return Integer.valueOf(1);
                if (n.equals("getMicrosecondLength")) return Long.valueOf(1000);
                if (n.equals("getControls")) return new javax.sound.sampled.Control[0];
                if (n.equals("isControlSupported")) return Boolean.FALSE;
                // No controls exist, so getControl throws IllegalArgumentException, as Line does
                // for an unsupported control.
                if (n.equals("getControl")) throw new IllegalArgumentException("no controls");
                // The proxy also routes Object's methods through invoke; answering hashCode and
                // equals by identity keeps them consistent with each other.
                if (n.equals("hashCode")) return Integer.valueOf(System.identityHashCode(self));
                if (n.equals("equals")) return Boolean.valueOf(self == a[0]);
                if (n.equals("toString")) return "silent " + type.getName();
                // Every other method gets a zero of its primitive return type, or null for objects
                // and void; a null returned for a primitive would throw NullPointerException on
                // unboxing.
                if (r == boolean.class) return Boolean.FALSE;
                if (r == int.class) return Integer.valueOf(0);
                if (r == long.class) return Long.valueOf(0);
                if (r == float.class) return Float.valueOf(0);
                return null;
            }
        });
    }
}
