package com.meltano.c2.mobile.modules.qrcode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Collectors;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class C2QRCodeViewTest {

    /** examples/qrcode.calls: a frame with a code, one with none, one with another code. */
    @Test
    public void eachFrameWithACodeGivesOneEventAndAFrameWithoutNone() throws Exception {
        Host host = new Host(System.out).start();
        host.run(Files.readAllLines(Paths.get("examples/qrcode.calls")));

        assertEquals(Arrays.asList(
                "event CameraBarCodeReadAndroid {\"data\":\"hello scanner\",\"type\":\"QR_CODE\"}",
                "event CameraBarCodeReadAndroid {\"data\":\"ZWZX-2024-0001\",\"type\":\"QR_CODE\"}"),
                host.lines().stream().filter(l -> l.startsWith("event CameraBarCodeReadAndroid")).collect(Collectors.toList()));
    }
}
