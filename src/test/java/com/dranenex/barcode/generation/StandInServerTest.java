package com.dranenex.barcode.generation;

import com.dranenex.barcode.generation.account.UserSession;

import org.junit.After;
import org.junit.Before;

import standin.StandInServer;

/** Tests that talk to the stand-in server: each starts from its data.json with nobody logged in. */
public abstract class StandInServerTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.reset();
    }

    @After
    public void tearDown() {
        UserSession.getInstance().saveUser(null);
    }
}
