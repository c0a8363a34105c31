/*
 * Starts a spooler engine on a fixed spool directory and creates a spooler named "testSpooler". It
 * sets RetryTriggerIntervall.trigger_5 on that spooler and attaches a MySpoolerProcessor. The main
 * thread then sleeps so the engine has time to run.
 */
package _test;

import de.pridanex.api.spool.RetryTriggerIntervall;
import de.pridanex.api.spool.Spooler;
import de.pridanex.api.spool.SpoolerException;
import de.pridanex.api.spool.SpoolerProcessor;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.StateException;
import de.pridanex.core.spool.SpoolerEngineImpl;

import java.io.File;
import java.util.UUID;

public class SpoolerTest
{

    public static void main(String[] args) throws StateException, EngineException, SpoolerException, InterruptedException
    {
        // startEngine is called before createSpooler, so the spooler is created on an engine that
        // is already running.
        SpoolerEngineImpl engine = new SpoolerEngineImpl(null, new File("/daten/repositories/repository/spool/spooler"));
        engine.startEngine();
        
        UUID cid = UUID.fromString("0f881ae5-23bc-4ead-9aa6-e67dc015740b");
        Spooler spooler = engine.createSpooler("testSpooler", null);
        spooler.setRetryTriggerIntervall(RetryTriggerIntervall.trigger_5);
        SpoolerProcessor processor = new MySpoolerProcessor();
        spooler.setSpoolerProcessor(processor);
        
        // 30 * 60 * 1000 = 1,800,000 ms; main returns once this sleep ends.
        Thread.sleep(30 * 60 * 1000); // 30 min
    }
    
}
