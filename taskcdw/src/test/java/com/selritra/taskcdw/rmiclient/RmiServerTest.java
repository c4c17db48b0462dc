/*
 * Tests that RmiServer binds each configured Remote class at its path on one port, filling
 * @AutoRmi fields from clazzMap, and skips a class that is not Remote. Two paths share
 * GreetingService, and the greeting from clazzMap must come back through a real RMI call on both,
 * while the path of the class that is not Remote stays unbound.
 */
package com.selritra.taskcdw.rmiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selritra.taskcdw.rmiclient.service.RmiService;

import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class RmiServerTest {

    public interface Greeting extends Remote {
        String greet() throws RemoteException;
    }

    public static class GreetingService extends UnicastRemoteObject implements Greeting {
        /**
         * missing has no clazzMap entry; only greeting has a value to receive.
         */
        @AutoRmi
        private String missing;
        @AutoRmi
        private String greeting;

        public GreetingService() throws RemoteException {
        }

        @Override
        public String greet() {
            return greeting;
        }
    }

    public static class NotRemote {
        @AutoRmi
        private String greeting;
    }

    @Test
    public void bindsRemoteClassesWithInjectedFieldsOnly() throws Exception {
        int port;
        // Opening and closing a socket on port 0 yields a free port for the registry.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        RmiServer server = new RmiServer();
        server.setClazzMap(Collections.<Object, Object>singletonMap("greeting", "hello"));
        server.setRmiServices(Arrays.asList(service(GreetingService.class, port, "greeting"),
                service(GreetingService.class, port, "again"),
                service(NotRemote.class, port, "plain")));
        server.startRmi();

        Greeting greeting = RmiService.getNewInstance("rmi://localhost:" + port + "/greeting", Greeting.class);
        assertEquals("hello", greeting.greet());
        assertEquals("hello", RmiService.getNewInstance("rmi://localhost:" + port + "/again", Greeting.class).greet());
        try {
            // Naming.lookup throws NotBoundException for a path nothing was bound to, which shows
            // plain was skipped.
            Naming.lookup("rmi://localhost:" + port + "/plain");
            fail("a class that is not Remote is bound");
        } catch (NotBoundException expected) {
        }
    }

    /**
     * Builds an RmiService entry naming the class, the registry port and the path.
     */
    private RmiService service(Class<?> clazz, int port, String path) {
        RmiService service = new RmiService();
        service.setClazz(clazz.getName());
        service.setPort(port);
        service.setPath(path);
        return service;
    }
}
