/*
 * Checks that the Simple XML Persister maps request and response classes to and from their wire
 * form. Requests are filled in code, then round-tripped, with chosen fragments of the written XML
 * checked. Responses are parsed from literal XML, their values compared, and then round-tripped
 * too.
 */
package app.device;

import static org.junit.Assert.*;

import app.config.xml.AddressRecord;
import app.config.xml.DemoRecord;
import app.config.xml.FullAddressRecord;
import app.config.xml.PersonalInfoRecord;
import app.config.xml.PinVerificationRecord;
import app.device.request.DeviceDetail;
import app.device.request.RegDvcRequest;
import app.device.request.ReqDvcData;
import app.device.request.SysDetail;
import app.device.request.UserInfo;
import app.device.response.RegDvcResponse;
import app.device.response.RegisterResponse;
import app.device.response.ResDvcData;
import app.sef.request.SefRequest;
import com.rentevan.mis100v2.dallavan.DeviceRunner;

import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.simpleframework.xml.core.Persister;

@RunWith(DeviceRunner.class)
public class XmlMessagesTest {
    private final Persister xml = new Persister();

    private String write(Object o) throws Exception {
        StringWriter w = new StringWriter();
        xml.write(o, w);
        return w.toString();
    }

    /** Writes o and reads it back; the same XML written again means every value was read. */
    @SuppressWarnings("unchecked")
    private <T> T roundTrip(T o, String... wire) throws Exception {
        String s = write(o);
        for (String w : wire) assertTrue(s, s.contains(w));
        T back = (T) xml.read(o.getClass(), s);
        assertEquals(s, write(back));
        return back;
    }

    @Test
    public void requestsWriteAndReadBack() throws Exception {
        RegDvcRequest r = new RegDvcRequest();
        r.reqDvcData = new ReqDvcData();
        r.reqDvcData.dyk = "DYK";
        r.reqDvcData.dvcDetail = new DeviceDetail();
        r.reqDvcData.dvcDetail.sr = "SN-1";
        r.reqDvcData.dvcDetail.hasKey = "N";
        r.reqDvcData.sysDetail = new SysDetail();
        r.reqDvcData.sysDetail.CApp = "2.0";
        r.reqDvcData.sysDetail.lat = "12.97";
        // aver was never set, yet it is written as an empty attribute, so the class gives it an
        // empty default. CApp keeps its upper case on the wire.
        assertEquals("SN-1", roundTrip(r, "<RegDvcReq aver=\"\">", "<DvcDetail ", "CApp=\"2.0\"").reqDvcData.dvcDetail.sr);

        UserInfo u = new UserInfo();
        u.Id = "7"; u.PN = "9876"; u.EM = "a@b.c"; u.UN = "User";
        // The PN and EM fields are written as the lower-case attributes pn and em.
        roundTrip(u, "<ReqUserInfo ", "pn=\"9876\"", "em=\"a@b.c\"");

        SefRequest sef = new SefRequest();
        sef.ts = "T1"; sef.id = "9"; sef.Reqtxt = "payload";
        // Reqtxt is written as element text inside SefReq rather than as an attribute.
        roundTrip(sef, ">payload</SefReq>");

        DemoRecord d = new DemoRecord();
        d.lang = "06";
        d.pi = new PersonalInfoRecord(); d.pi.name = "Name"; d.pi.dob = "2000-01-01";
        d.pfa = new FullAddressRecord(); d.pfa.av = "Street 1"; d.pfa.mv = "90";
        d.pa = new AddressRecord(); d.pa.pc = "560001";
        d.pv = new PinVerificationRecord(); d.pv.otp = "123456";
        // Each child record becomes its own element, Pi, Pfa, Pa and Pv, under Demo, with lang
        // written as an attribute.
        roundTrip(d, "<Demo lang=\"06\">", "<Pi ", "<Pfa ", "<Pa ", "<Pv ");
    }

    @Test
    public void responsesReadWithTheirChildren() throws Exception {
        // The unknown attribute more and the element Later must be skipped for this read to pass,
        // so these classes accept extra wire content.
        RegDvcResponse r = xml.read(RegDvcResponse.class, "<RegDvcRes aver=\"2.0\" ts=\"T\" more=\"x\"><ResDvcData>"
                + "<SysStatus sStatus=\"1\"/><SysConfig entryTime=\"E\" isLog=\"0\" ServerTime=\"S\" KeyValidity=\"600\" reinitTime=\"12\"/>"
                + "<DK pub=\"P\" rnd=\"R\" status=\"2\"/><UC sCi=\"C\" actn=\"3\"/><ErrInfo err=\"0\" info=\"ok\"/><Later/>"
                + "</ResDvcData></RegDvcRes>");
        ResDvcData d = r.resDvcData;
        // The DK attribute rnd lands in the dk field named password.
        assertEquals("2.0|1|E|0|S|600|12|P|R|2|C|3|0|ok", String.join("|", r.aver, d.sysStatus.sStatus, d.sysConfig.entryTime,
                d.sysConfig.isLog, d.sysConfig.ServerTime, d.sysConfig.KeyValidity, d.sysConfig.reinitTime, d.dk.pub,
                d.dk.password, d.dk.status, d.uc.sCi, d.uc.actn, d.errInfo.err, d.errInfo.info));
        // Writing back emits rnd again, so the mapping holds in both directions.
        roundTrip(r, "rnd=\"R\"");

        RegisterResponse rr = xml.read(RegisterResponse.class, "<RegisterRes err=\"0\" info=\"Registered\"/>");
        assertEquals("0|Registered", rr.err + "|" + rr.info);
        // With no wire fragments, this round trip only checks that err and info survive a write
        // and a read.
        roundTrip(rr);
    }
}
